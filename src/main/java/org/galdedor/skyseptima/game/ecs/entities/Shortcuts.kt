/*
 * Top-level factory functions that each build one game entity with a fixed variant, so callers
 * choose a variant by picking a function instead of passing a `Type` constant. Every function
 * forwards the caller's `ComponentResolverBuilder` unchanged to the entity constructor and returns
 * the new entity, so each call yields a separate instance. The cat functions also take a path of
 * points, which they hand to `CatEntity` as given. No state is shared between calls and the
 * functions may be called in any order.
 */
package org.galdedor.skyseptima.game.ecs.entities

import com.badlogic.gdx.math.Vector2

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.decor.ErosionEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.RopeEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.CatEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.CometEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.BalconyEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.CloudEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.MoonEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.PlanetEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.PlatformEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.RockEntity

/**
 * Balcony variants: the suffix selects the matching `BalconyEntity.Type` constant, here one of
 * two.
 */
fun BalconyT1(builder: ComponentResolverBuilder) = BalconyEntity(BalconyEntity.Type.T1, builder)
fun BalconyT2(builder: ComponentResolverBuilder) = BalconyEntity(BalconyEntity.Type.T2, builder)

/**
 * Only the cat factories take a path, which goes to `CatEntity` untouched between the type and the
 * builder; these functions do not check it for emptiness or length.
 */
fun CatT1(path: List<Vector2>, builder: ComponentResolverBuilder) = CatEntity(CatEntity.Type.T1, path, builder)
fun CatT2(path: List<Vector2>, builder: ComponentResolverBuilder) = CatEntity(CatEntity.Type.T2, path, builder)
fun CatT3(path: List<Vector2>, builder: ComponentResolverBuilder) = CatEntity(CatEntity.Type.T3, path, builder)

/**
 * Seven cloud variants, `T1` to `T7`, each mapped one-to-one onto the `CloudEntity.Type` constant
 * with the same suffix.
 */
fun CloudT1(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T1, builder)
fun CloudT2(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T2, builder)
fun CloudT3(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T3, builder)
fun CloudT4(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T4, builder)
fun CloudT5(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T5, builder)
fun CloudT6(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T6, builder)
fun CloudT7(builder: ComponentResolverBuilder) = CloudEntity(CloudEntity.Type.T7, builder)

/**
 * Two comet variants, built the same way as the obstacle factories, with only a type and the
 * builder.
 */
fun CometT1(builder: ComponentResolverBuilder) = CometEntity(CometEntity.Type.T1, builder)
fun CometT2(builder: ComponentResolverBuilder) = CometEntity(CometEntity.Type.T2, builder)

/**
 * Erosion variants come from the decor package; they are built like the others, from a type and
 * the builder.
 */
fun ErosionT1(builder: ComponentResolverBuilder) = ErosionEntity(ErosionEntity.Type.T1, builder)
fun ErosionT2(builder: ComponentResolverBuilder) = ErosionEntity(ErosionEntity.Type.T2, builder)

/**
 * Two moon variants, each mapping its suffix to the matching `MoonEntity.Type` constant.
 */
fun MoonT1(builder: ComponentResolverBuilder) = MoonEntity(MoonEntity.Type.T1, builder)
fun MoonT2(builder: ComponentResolverBuilder) = MoonEntity(MoonEntity.Type.T2, builder)

/**
 * Two planet variants, each mapping its suffix to the matching `PlanetEntity.Type` constant.
 */
fun PlanetT1(builder: ComponentResolverBuilder) = PlanetEntity(PlanetEntity.Type.T1, builder)
fun PlanetT2(builder: ComponentResolverBuilder) = PlanetEntity(PlanetEntity.Type.T2, builder)

/**
 * Four platform variants, `T1` to `T4`, each mapping its suffix to the matching
 * `PlatformEntity.Type` constant.
 */
fun PlatformT1(builder: ComponentResolverBuilder) = PlatformEntity(PlatformEntity.Type.T1, builder)
fun PlatformT2(builder: ComponentResolverBuilder) = PlatformEntity(PlatformEntity.Type.T2, builder)
fun PlatformT3(builder: ComponentResolverBuilder) = PlatformEntity(PlatformEntity.Type.T3, builder)
fun PlatformT4(builder: ComponentResolverBuilder) = PlatformEntity(PlatformEntity.Type.T4, builder)

/**
 * Seven rock variants, `T1` to `T7`, each mapping its suffix to the matching `RockEntity.Type`
 * constant.
 */
fun RockT1(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T1, builder)
fun RockT2(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T2, builder)
fun RockT3(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T3, builder)
fun RockT4(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T4, builder)
fun RockT5(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T5, builder)
fun RockT6(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T6, builder)
fun RockT7(builder: ComponentResolverBuilder) = RockEntity(RockEntity.Type.T7, builder)

/**
 * Rope factories keep the `Entity` word in their names, unlike the other factories, so callers
 * must use these exact names.
 */
fun RopeEntityT1(builder: ComponentResolverBuilder) = RopeEntity(RopeEntity.Type.T1, builder)
fun RopeEntityT2(builder: ComponentResolverBuilder) = RopeEntity(RopeEntity.Type.T2, builder)
fun RopeEntityT3(builder: ComponentResolverBuilder) = RopeEntity(RopeEntity.Type.T3, builder)
