package org.galdedor.skyseptima.game.utils

import c.b.a.v.m

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.Engine
import org.galdedor.skyseptima.engine.ecs.Entity
import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.game.ecs.common.EntityForm
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.ArmorComponent
import org.galdedor.skyseptima.game.ecs.components.AssetComponent
import org.galdedor.skyseptima.game.ecs.components.CoinComponent
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.DeathAnimationComponent
import org.galdedor.skyseptima.game.ecs.components.DeathVariableComponent
import org.galdedor.skyseptima.game.ecs.components.EffectComponent
import org.galdedor.skyseptima.game.ecs.components.FormComponent
import org.galdedor.skyseptima.game.ecs.components.MagnetismComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.ParticleComponent
import org.galdedor.skyseptima.game.ecs.components.PhysicComponent
import org.galdedor.skyseptima.game.ecs.components.PlayerComponent
import org.galdedor.skyseptima.game.ecs.components.PositionComponent
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.components.TargetComponent
import org.galdedor.skyseptima.game.ecs.components.TransformComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.states.EntityStage

/**
 * Every component has one fixed numeric id, and the Context and Entity accessors of a component
 * must use the same id. The cast throws if that slot holds another type or nothing.
 */
val Context.asset get() : AssetComponent = query(3) as AssetComponent

val Entity.asset get() : AssetComponent = getComponentById(3) as AssetComponent

val Context.form get() : FormComponent = query(4) as FormComponent

val Entity.form get() : FormComponent = getComponentById(4) as FormComponent

val Context.position get() : PositionComponent = query(1) as PositionComponent

val Entity.position get() : PositionComponent = getComponentById(1) as PositionComponent

val Context.physic get() : PhysicComponent = query(2) as PhysicComponent

val Entity.physic get() : PhysicComponent = getComponentById(2) as PhysicComponent

val Context.status get() : StatusComponent = query(6) as StatusComponent

val Entity.status get() : StatusComponent = getComponentById(6) as StatusComponent

val Context.effects get() : EffectComponent = query(7) as EffectComponent

val Entity.effects get() : EffectComponent = getComponentById(7) as EffectComponent

val Context.armor get() : ArmorComponent = query(8) as ArmorComponent

val Entity.armor get() : ArmorComponent = getComponentById(8) as ArmorComponent

val Context.transform get() : TransformComponent = query(9) as TransformComponent

val Entity.transform get() : TransformComponent = getComponentById(9) as TransformComponent

val Context.animation get() : AnimationComponent = query(10) as AnimationComponent

val Entity.animation get() : AnimationComponent = getComponentById(10) as AnimationComponent

val Context.coin get() : CoinComponent = query(11) as CoinComponent

val Entity.coin get() : CoinComponent = getComponentById(11) as CoinComponent

val Context.magnetism get() : MagnetismComponent = query(12) as MagnetismComponent

val Entity.magnetism get() : MagnetismComponent = getComponentById(12) as MagnetismComponent

val Context.player get() : PlayerComponent = query(13) as PlayerComponent

val Context.combo get() : ComboComponent = query(14) as ComboComponent

val Entity.combo get() : ComboComponent = getComponentById(14) as ComboComponent

val Context.movement get() : MovementComponent = query(15) as MovementComponent

val Entity.movement get() : MovementComponent = getComponentById(15) as MovementComponent

val Context.spawner get() : SpawnerComponent = query(16) as SpawnerComponent

val Entity.spawner get() : SpawnerComponent = getComponentById(16) as SpawnerComponent

val Context.deathAnime get() : DeathAnimationComponent = query(17) as DeathAnimationComponent

val Entity.deathAnime get() : DeathAnimationComponent = getComponentById(17) as DeathAnimationComponent

val Context.ai get() : AiMachineComponent = query(18) as AiMachineComponent

val Entity.ai get() : AiMachineComponent = getComponentById(18) as AiMachineComponent

val Context.particle get() : ParticleComponent = query(19) as ParticleComponent

val Entity.particle get() : ParticleComponent = getComponentById(19) as ParticleComponent

val Context.deathVariable get() : DeathVariableComponent = query(20) as DeathVariableComponent

val Entity.deathVariable get() : DeathVariableComponent = getComponentById(20) as DeathVariableComponent

val Context.target get() : TargetComponent = query(21) as TargetComponent

val Entity.target get() : TargetComponent = getComponentById(21) as TargetComponent

/**
 * modifyOrder mutates the order in place before it is sent, so receivers only ever see the
 * modified order.
 */
fun <O : Order> EntityStage.sendOrder(order: O, modifyOrder: (O) -> Unit) {
    modifyOrder(order)
    sendOrder(order)
}

/**
 * Same contract as above: modifyOrder runs first, then the order goes to this entity only.
 */
fun <O : Order, E : Entity> Engine<E>.sendOrderTo(entity: E, order: O, modifyOrder: (O) -> Unit) {
    modifyOrder(order)
    sendOrderTo(entity, order)
}

fun <O : Order> EntityStage.sendOrderTo(entity: GameEntity, order: O, modifyOrder: (O) -> Unit) {
    modifyOrder(order)
    sendOrderTo(entity, order)
}

/**
 * Replaces the whole form list rather than appending, and the builder's own list is copied out.
 */
fun FormComponent.setFrom(builder: EntityFormBuilder.() -> Unit) {
    forms = EntityFormBuilder().apply(builder).build()
}

/**
 * Size is copied from the pack, and the asset is loaded again on every call, not cached here.
 */
fun AssetComponent.setFromPack(pack: RenderPack) {
    width = pack.width
    height = pack.height
    renderable = assetLoader.load(pack.asset)
}



/**
 * Priority 0, always active and default shapes, discarding any forms set before.
 */
fun FormComponent.setSingleForm(asset: AssetVariance<TextureAsset>) {
    forms = listOf(
        EntityForm(0, asset, activeWhen = { true })
    )
}

/**
 * Copies the current x and y, so later moves of the component are not reflected.
 */
fun PositionComponent.toVector2() = m(x, y)
