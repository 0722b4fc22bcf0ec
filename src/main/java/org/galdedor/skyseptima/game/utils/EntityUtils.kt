/*
 * Gives typed, nullable access to game components on both ECS contexts and entities, plus helpers
 * that adjust an order just before sending it and that fill form, asset and position data. A
 * Context lookup goes through query and an Entity lookup through getComponentById, and both use
 * the same fixed id for a given component type. The order helpers change the given order object
 * through the callback and then send that same object on. The form helpers replace a
 * FormComponent's list outright rather than merging into it.
 */
package org.galdedor.skyseptima.game.utils

import com.badlogic.gdx.math.Vector2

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
 * must use the same id. A missing component gives null.
 */
fun Context.getAsset(): AssetComponent? = query(3)

fun Entity.getAsset(): AssetComponent? = getComponentById(3)

fun Context.getForm(): FormComponent? = query(4)

fun Entity.getForm(): FormComponent? = getComponentById(4)

fun Context.getPosition(): PositionComponent? = query(1)

fun Entity.getPosition(): PositionComponent? = getComponentById(1)

fun Context.getPhysic(): PhysicComponent? = query(2)

fun Entity.getPhysic(): PhysicComponent? = getComponentById(2)

fun Context.getStatus(): StatusComponent? = query(6)

fun Entity.getStatus(): StatusComponent? = getComponentById(6)

fun Context.getEffects(): EffectComponent? = query(7)

fun Entity.getEffects(): EffectComponent? = getComponentById(7)

fun Context.getArmor(): ArmorComponent? = query(8)

fun Entity.getArmor(): ArmorComponent? = getComponentById(8)

fun Context.getTransform(): TransformComponent? = query(9)

fun Entity.getTransform(): TransformComponent? = getComponentById(9)

fun Context.getAnimation(): AnimationComponent? = query(10)

fun Entity.getAnimation(): AnimationComponent? = getComponentById(10)

fun Context.getCoin(): CoinComponent? = query(11)

fun Entity.getCoin(): CoinComponent? = getComponentById(11)

fun Context.getMagnetism(): MagnetismComponent? = query(12)

fun Entity.getMagnetism(): MagnetismComponent? = getComponentById(12)

fun Context.getPlayer(): PlayerComponent? = query(13)

fun Context.getCombo(): ComboComponent? = query(14)

fun Entity.getCombo(): ComboComponent? = getComponentById(14)

fun Context.getMovement(): MovementComponent? = query(15)

fun Entity.getMovement(): MovementComponent? = getComponentById(15)

fun Context.getSpawner(): SpawnerComponent? = query(16)

fun Entity.getSpawner(): SpawnerComponent? = getComponentById(16)

fun Context.getDeathAnime(): DeathAnimationComponent? = query(17)

fun Entity.getDeathAnime(): DeathAnimationComponent? = getComponentById(17)

fun Context.getAi(): AiMachineComponent? = query(18)

fun Entity.getAi(): AiMachineComponent? = getComponentById(18)

fun Context.getParticle(): ParticleComponent? = query(19)

fun Entity.getParticle(): ParticleComponent? = getComponentById(19)

fun Context.getDeathVariable(): DeathVariableComponent? = query(20)

fun Entity.getDeathVariable(): DeathVariableComponent? = getComponentById(20)

fun Context.getTarget(): TargetComponent? = query(21)

fun Entity.getTarget(): TargetComponent? = getComponentById(21)

/**
 * modifyOrder runs before dispatch, so whoever receives the order sees the changed fields; the
 * order is changed in place rather than copied.
 */
fun <O : Order> EntityStage.sendOrder(order: O, modifyOrder: (O) -> Unit) {
    modifyOrder(order)
    sendOrder(order)
}

/**
 * Same pattern as the stage helper, but it sends to one entity through an Engine of any entity
 * type E.
 */
fun <O : Order, E : Entity> Engine<E>.sendOrderTo(entity: E, order: O, modifyOrder: (O) -> Unit) {
    modifyOrder(order)
    sendOrderTo(entity, order)
}

/**
 * Stage-level variant for a single GameEntity: it applies the callback first, then calls the
 * stage's own sendOrderTo with the changed order.
 */
fun <O : Order> EntityStage.sendOrderTo(entity: GameEntity, order: O, modifyOrder: (O) -> Unit) {
    modifyOrder(order)
    sendOrderTo(entity, order)
}

/**
 * A new builder is made on every call, so earlier forms are dropped; two add calls inside the
 * block give a two-element list in the order the calls were made.
 */
fun FormComponent.setFrom(builder: EntityFormBuilder.() -> Unit) {
    forms = EntityFormBuilder().apply(builder).build()
}

/**
 * Width and height come straight from the pack, and renderable is whatever the component's own
 * assetLoader returns for pack.asset.
 */
fun AssetComponent.setFromPack(pack: RenderPack) {
    width = pack.width
    height = pack.height
    renderable = assetLoader.load(pack.asset)
}



/**
 * Replaces forms with one entry at priority 0 whose condition always holds, so this asset is used
 * whatever the entity's state.
 */
fun FormComponent.setSingleForm(asset: AssetVariance<TextureAsset>) {
    forms = listOf(
        EntityForm(0, asset, activeWhen = { true })
    )
}

/**
 * Allocates a new Vector2 on every call, so changing the result leaves the component's x and y as
 * they were.
 */
fun PositionComponent.toVector2() = Vector2(x, y)
