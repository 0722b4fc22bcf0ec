/*
 * Maps level-data type strings to pairs of an entity factory and a RenderPack. A level loader uses
 * it to turn each root object into a GameEntity and to look up what to draw for a type. The init
 * block fills the map once, in declaration order, the first time the object is touched. genEntity
 * reads the type from the proxy's object and calls the matching factory with that object and the
 * caller's ComponentResolverBuilder, while getResource returns only the paired RenderPack. Most
 * factories ignore the level object, and the named builder objects at the end are function values
 * used where a lambda would otherwise go.
 */
package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.entities.BalconyT1
import org.galdedor.skyseptima.game.ecs.entities.BalconyT2
import org.galdedor.skyseptima.game.ecs.entities.CatT1
import org.galdedor.skyseptima.game.ecs.entities.CatT2
import org.galdedor.skyseptima.game.ecs.entities.CatT3
import org.galdedor.skyseptima.game.ecs.entities.CloudT1
import org.galdedor.skyseptima.game.ecs.entities.CloudT2
import org.galdedor.skyseptima.game.ecs.entities.CloudT3
import org.galdedor.skyseptima.game.ecs.entities.CloudT4
import org.galdedor.skyseptima.game.ecs.entities.CloudT5
import org.galdedor.skyseptima.game.ecs.entities.CloudT6
import org.galdedor.skyseptima.game.ecs.entities.CloudT7
import org.galdedor.skyseptima.game.ecs.entities.CometT1
import org.galdedor.skyseptima.game.ecs.entities.CometT2
import org.galdedor.skyseptima.game.ecs.entities.ErosionT1
import org.galdedor.skyseptima.game.ecs.entities.ErosionT2
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.MoonT1
import org.galdedor.skyseptima.game.ecs.entities.MoonT2
import org.galdedor.skyseptima.game.ecs.entities.PlanetT1
import org.galdedor.skyseptima.game.ecs.entities.PlanetT2
import org.galdedor.skyseptima.game.ecs.entities.PlatformT1
import org.galdedor.skyseptima.game.ecs.entities.PlatformT2
import org.galdedor.skyseptima.game.ecs.entities.PlatformT3
import org.galdedor.skyseptima.game.ecs.entities.PlatformT4
import org.galdedor.skyseptima.game.ecs.entities.RockT1
import org.galdedor.skyseptima.game.ecs.entities.RockT2
import org.galdedor.skyseptima.game.ecs.entities.RockT3
import org.galdedor.skyseptima.game.ecs.entities.RockT4
import org.galdedor.skyseptima.game.ecs.entities.RockT5
import org.galdedor.skyseptima.game.ecs.entities.RockT6
import org.galdedor.skyseptima.game.ecs.entities.RockT7
import org.galdedor.skyseptima.game.ecs.entities.RopeEntityT1
import org.galdedor.skyseptima.game.ecs.entities.RopeEntityT2
import org.galdedor.skyseptima.game.ecs.entities.RopeEntityT3
import org.galdedor.skyseptima.game.ecs.entities.boss.CatKingEntity
import org.galdedor.skyseptima.game.ecs.entities.boss.DodoKingEntity
import org.galdedor.skyseptima.game.ecs.entities.boss.SunKingEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.ErosionEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.LadderEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.MaidenEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.PainterEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.PawRopeEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.RoofEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.RopeEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.TutorialGroundEntity
import org.galdedor.skyseptima.game.ecs.entities.decor.WorkerEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.BadBoxEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.CatEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.CometEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.CraneEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.DoveEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.GooseEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.SunEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.ThunderboltEntity
import org.galdedor.skyseptima.game.ecs.entities.enemy.WhaleEntity
import org.galdedor.skyseptima.game.ecs.entities.gems.LargeGemEntity
import org.galdedor.skyseptima.game.ecs.entities.gems.MediumGemEntity
import org.galdedor.skyseptima.game.ecs.entities.gems.SmallGemEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.BalconyEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.BalloonEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.BoxEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.CloudEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.DovecoteEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.MoonEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.PawStatueEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.PlanetEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.PlatformEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.RockEntity
import org.galdedor.skyseptima.game.ecs.entities.obstacle.Scaffolding
import org.galdedor.skyseptima.game.ecs.entities.obstacle.ThunderCloudEntity
import org.galdedor.skyseptima.game.ecs.entities.special.AsteroidSpawnerEntity
import org.galdedor.skyseptima.game.ecs.entities.special.HorBarrierEntity
import org.galdedor.skyseptima.game.ecs.entities.special.LargeAsteroidFieldEntity
import org.galdedor.skyseptima.game.ecs.entities.special.LineAsteroidFieldEntity
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.states.game.levels.RootObjectProxy

/**
 * Single registry shared by every caller. Kotlin runs an object's initializers once, on first
 * access, so the map is fully populated before any lookup can return.
 */
object EntityDictionary {
    /**
     * Keyed by type id; each value pairs the factory (first) with the render data (second).
     * LinkedHashMap keeps ids in declaration order, which registerIds exposes. This property must
     * stay above the init block: object initializers run top to bottom, and declareEntity would
     * otherwise find the map not yet created.
     */
    private val entityMap: MutableMap<String, Pair<((lvlObj: Level.RootObject, overrider: ComponentResolverBuilder) -> GameEntity), RenderPack>> =
        LinkedHashMap()

    /**
     * Registers one id and is only reachable from the init block. There is no duplicate check, so
     * a second call with an existing id silently replaces the earlier pair. Because LinkedHashMap
     * keeps a key's first insertion position, registerIds would still list that id where it first
     * appeared.
     */
    private fun declareEntity(
        id: String,
        renderPack: RenderPack,
        entityBuilder: ((lvlObj: Level.RootObject, overrider: ComponentResolverBuilder) -> GameEntity),
    ) {
        // The pair is built factory-first. genEntity reads .first and getResource reads .second,
        // so swapping the order here would break both.
        entityMap[id] = entityBuilder to renderPack
    }

    /**
     * Looks up the object's type string and calls its factory with the same object and the
     * overrider. For example, a proxy whose obj.type is "cat_2" yields CatT2(obj.path, overrider),
     * while "cat-2" matches nothing and throws IllegalArgumentException naming that type. The
     * elvis only catches a missing id, because every factory returns a non-null GameEntity;
     * exceptions thrown inside a factory propagate unchanged.
     */
    fun genEntity(proxy: RootObjectProxy, overrider: ComponentResolverBuilder): GameEntity =
        entityMap[proxy.obj.type]?.first?.invoke(proxy.obj, overrider)
            ?: throw IllegalArgumentException("No entity with id ${proxy.obj.type}")


    /**
     * Recomputed on every read. toList copies the current keys, so callers get a snapshot in
     * declaration order (starting "bad-box", "dove", "cat_1") and cannot alter the map through it.
     */
    val registerIds get() = entityMap.keys.toList()

    /**
     * Returns the render half of the pair without building an entity. An unknown id throws the
     * same IllegalArgumentException message as genEntity.
     */
    fun getResource(id: String): RenderPack =
        entityMap[id]?.second ?: throw IllegalArgumentException("No entity with id $id")

    // world elements section
    init {
        // These ids must match the type strings in the level data exactly, including the mix of
        // hyphens ("bad-box", "tutorial-ground") and underscores. Builders in this first group
        // ignore the level object and use only the overrider; the cats take their path from it.
        declareEntity(
            id = "bad-box",
            renderPack = BadBoxEntity.RENDER,
            entityBuilder = { it, overrider -> BadBoxEntity(overrider) }
        )

        // The level object is bound to the first parameter but unused; only the overrider reaches
        // the entity.
        declareEntity(
            id = "dove",
            renderPack = DoveEntity.RENDER,
            entityBuilder = { it, overrider -> DoveEntity(overrider) }
        )

        // Numbered ids call the Shortcuts.kt helper with the same suffix. For example,
        // "cat_2" builds CatT2(…) and pairs it with RENDER2. The same rule holds for the
        // rope, erosion, platform, cloud, moon, rock and planet families. When adding a variant,
        // change the id, the helper and the RENDERn constant together.
        declareEntity(
            id = "cat_1",
            renderPack = CatEntity.RENDER1,
            entityBuilder = { it, overrider -> CatT1(it.path, overrider) }
        )

        // Here it is an explicit parameter name, not the implicit lambda parameter, and refers to
        // the level object whose path the cat receives.
        declareEntity(
            id = "cat_2",
            renderPack = CatEntity.RENDER2,
            entityBuilder = { it, overrider -> CatT2(it.path, overrider) }
        )

        declareEntity(
            id = "cat_3",
            renderPack = CatEntity.RENDER3,
            entityBuilder = { it, overrider -> CatT3(it.path, overrider) }
        )

        // Same overrider-only pattern as dove. Anything else the level object carries for this
        // type is not read here.
        declareEntity(
            id = "thunderbolt",
            renderPack = ThunderboltEntity.RENDER,
            entityBuilder = { it, overrider -> ThunderboltEntity(overrider) }
        )

        // Both goose ids share GooseEntity.RENDER, so getResource returns the same value for each.
        // The side exists only in the built entity, chosen by the named builder object.
        declareEntity(
            id = "goose_l",
            renderPack = GooseEntity.RENDER,
            entityBuilder = LeftGooseBuilder
        )

        declareEntity(
            id = "goose_r",
            renderPack = GooseEntity.RENDER,
            entityBuilder = RightGooseBuilder
        )

        // crane_l goes through LeftCraneBuilder, while crane_r below inlines the equivalent call
        // with Side.RIGHT. Either form works, since the map accepts any function of this
        // two-argument shape.
        declareEntity(
            id = "crane_l",
            renderPack = CraneEntity.RENDER,
            entityBuilder = LeftCraneBuilder
        )

        declareEntity(
            id = "crane_r",
            renderPack = CraneEntity.RENDER,
            entityBuilder = { it, overrider -> CraneEntity(CraneEntity.Side.RIGHT, overrider) }
        )

        // The two comet ids differ only in the variant built and the RENDERn paired with it;
        // neither reads the level object.
        declareEntity(
            id = "comet_1",
            renderPack = CometEntity.RENDER1,
            entityBuilder = { it, overrider -> CometT1(overrider) }
        )
        declareEntity(
            id = "comet_2",
            renderPack = CometEntity.RENDER2,
            entityBuilder = { it, overrider -> CometT2(overrider) }
        )

        // Whale sides are chosen inline, unlike the geese, which use named builder objects. Both
        // whale ids share one RenderPack.
        declareEntity(
            id = "whale_l",
            renderPack = WhaleEntity.RENDER,
            entityBuilder = { it, overrider -> WhaleEntity(WhaleEntity.Side.LEFT, overrider) }
        )

        declareEntity(
            id = "whale_r",
            renderPack = WhaleEntity.RENDER,
            entityBuilder = { it, overrider -> WhaleEntity(WhaleEntity.Side.RIGHT, overrider) }
        )

        declareEntity(
            id = "sun",
            renderPack = SunEntity.RENDER,
            entityBuilder = { it, overrider -> SunEntity(overrider) }
        )

        // Each gem size has its own entity class and its own RenderPack, rather than being a
        // numbered variant of one class.
        declareEntity(
            id = "small_gem",
            renderPack = SmallGemEntity.RENDER,
            entityBuilder = { it, overrider -> SmallGemEntity(overrider) }
        )

        declareEntity(
            id = "medium_gem",
            renderPack = MediumGemEntity.RENDER,
            entityBuilder = { it, overrider -> MediumGemEntity(overrider) }
        )

        declareEntity(
            id = "large_gem",
            renderPack = LargeGemEntity.RENDER,
            entityBuilder = { it, overrider -> LargeGemEntity(overrider) }
        )

        // From here on, the first lambda parameter is named obj instead of it. The name has no
        // effect, and the object is still ignored.
        declareEntity(
            id = "tutorial-ground",
            renderPack = TutorialGroundEntity.RENDER,
            entityBuilder = { obj, overrider -> TutorialGroundEntity(overrider) }
        )

        declareEntity(
            id = "rope_1",
            renderPack = RopeEntity.RENDER1,
            entityBuilder = { obj, overrider -> RopeEntityT1(overrider) }
        )

        declareEntity(
            id = "rope_2",
            renderPack = RopeEntity.RENDER2,
            entityBuilder = { obj, overrider -> RopeEntityT2(overrider) }
        )

        declareEntity(
            id = "rope_3",
            renderPack = RopeEntity.RENDER3,
            entityBuilder = { obj, overrider -> RopeEntityT3(overrider) }
        )


        declareEntity(
            id = "roof",
            renderPack = RoofEntity.RENDER,
            entityBuilder = { obj, overrider -> RoofEntity(overrider) }
        )

        declareEntity(
            id = "erosion_1",
            renderPack = ErosionEntity.RENDER1,
            entityBuilder = { obj, overrider -> ErosionT1(overrider) }
        )

        declareEntity(
            id = "erosion_2",
            renderPack = ErosionEntity.RENDER2,
            entityBuilder = { obj, overrider -> ErosionT2(overrider) }
        )

        declareEntity(
            id = "worker",
            renderPack = WorkerEntity.RENDER,
            entityBuilder = { obj, overrider -> WorkerEntity(overrider) }
        )

        declareEntity(
            id = "painter",
            renderPack = PainterEntity.RENDER,
            entityBuilder = { obj, overrider -> PainterEntity(overrider) }
        )

        declareEntity(
            id = "maiden",
            renderPack = MaidenEntity.RENDER,
            entityBuilder = { obj, overrider -> MaidenEntity(overrider) }
        )

        declareEntity(
            id = "paw_rope",
            renderPack = PawRopeEntity.RENDER,
            entityBuilder = { obj, overrider -> PawRopeEntity(overrider) }
        )

        declareEntity(
            id = "ladder",
            renderPack = LadderEntity.RENDER,
            entityBuilder = { obj, overrider -> LadderEntity(overrider) }
        )

        // BoxEntity.RENDER is also paired with the three asteroid field ids further down.
        // getResource therefore returns the same value for all four ids.
        declareEntity(
            id = "box",
            renderPack = BoxEntity.RENDER,
            entityBuilder = { obj, overrider -> BoxEntity(overrider) }
        )

        // Both balcony ids build a BalconyEntity from the overrider alone and ignore
        // the level object. They differ in its Type and in the RenderPack returned by getResource.
        declareEntity(
            id = "balcony_1",
            renderPack = BalconyEntity.RENDER1,
            entityBuilder = { obj, overrider -> BalconyT1(overrider) }
        )

        declareEntity(
            id = "balcony_2",
            renderPack = BalconyEntity.RENDER2,
            entityBuilder = { obj, overrider -> BalconyT2(overrider) }
        )

        declareEntity(
            id = "scaffolding",
            renderPack = Scaffolding.RENDER,
            entityBuilder = { obj, overrider -> Scaffolding(overrider) }
        )

        declareEntity(
            id = "platform_1",
            renderPack = PlatformEntity.RENDER1,
            entityBuilder = { obj, overrider -> PlatformT1(overrider) }
        )

        declareEntity(
            id = "platform_2",
            renderPack = PlatformEntity.RENDER2,
            entityBuilder = { obj, overrider -> PlatformT2(overrider) }
        )

        declareEntity(
            id = "platform_3",
            renderPack = PlatformEntity.RENDER3,
            entityBuilder = { obj, overrider -> PlatformT3(overrider) }
        )

        declareEntity(
            id = "platform_4",
            renderPack = PlatformEntity.RENDER4,
            entityBuilder = { obj, overrider -> PlatformT4(overrider) }
        )

        declareEntity(
            id = "dovecote",
            renderPack = DovecoteEntity.RENDER,
            entityBuilder = { obj, overrider -> DovecoteEntity(overrider) }
        )

        declareEntity(
            id = "paw_statue",
            renderPack = PawStatueEntity.RENDER,
            entityBuilder = { obj, overrider -> PawStatueEntity(overrider) }
        )

        // thundercloud is a single, unnumbered id, separate from the cloud_n family below.
        declareEntity(
            id = "thundercloud",
            renderPack = ThunderCloudEntity.RENDER,
            entityBuilder = { obj, overrider -> ThunderCloudEntity(overrider) }
        )

        // Seven cloud variants run from cloud_1 through cloud_7. A level type such as "cloud_8"
        // has no entry, so genEntity throws for it.
        declareEntity(
            id = "cloud_1",
            renderPack = CloudEntity.RENDER1,
            entityBuilder = { obj, overrider -> CloudT1(overrider) }
        )

        declareEntity(
            id = "cloud_2",
            renderPack = CloudEntity.RENDER2,
            entityBuilder = { obj, overrider -> CloudT2(overrider) }
        )

        declareEntity(
            id = "cloud_3",
            renderPack = CloudEntity.RENDER3,
            entityBuilder = { obj, overrider -> CloudT3(overrider) }
        )

        declareEntity(
            id = "cloud_4",
            renderPack = CloudEntity.RENDER4,
            entityBuilder = { obj, overrider -> CloudT4(overrider) }
        )

        declareEntity(
            id = "cloud_5",
            renderPack = CloudEntity.RENDER5,
            entityBuilder = { obj, overrider -> CloudT5(overrider) }
        )

        declareEntity(
            id = "cloud_6",
            renderPack = CloudEntity.RENDER6,
            entityBuilder = { obj, overrider -> CloudT6(overrider) }
        )

        declareEntity(
            id = "cloud_7",
            renderPack = CloudEntity.RENDER7,
            entityBuilder = { obj, overrider -> CloudT7(overrider) }
        )

        declareEntity(
            id = "balloon",
            renderPack = BalloonEntity.RENDER,
            entityBuilder = { obj, overrider -> BalloonEntity(overrider) }
        )

        declareEntity(
            id = "moon_1",
            renderPack = MoonEntity.RENDER1,
            entityBuilder = { obj, overrider -> MoonT1(overrider) }
        )

        declareEntity(
            id = "moon_2",
            renderPack = MoonEntity.RENDER2,
            entityBuilder = { obj, overrider -> MoonT2(overrider) }
        )

        declareEntity(
            id = "rock_1",
            renderPack = RockEntity.RENDER1,
            entityBuilder = { obj, overrider -> RockT1(overrider) }
        )

        declareEntity(
            id = "rock_2",
            renderPack = RockEntity.RENDER2,
            entityBuilder = { obj, overrider -> RockT2(overrider) }
        )

        declareEntity(
            id = "rock_3",
            renderPack = RockEntity.RENDER3,
            entityBuilder = { obj, overrider -> RockT3(overrider) }
        )

        declareEntity(
            id = "rock_4",
            renderPack = RockEntity.RENDER4,
            entityBuilder = { obj, overrider -> RockT4(overrider) }
        )

        declareEntity(
            id = "rock_5",
            renderPack = RockEntity.RENDER5,
            entityBuilder = { obj, overrider -> RockT5(overrider) }
        )

        declareEntity(
            id = "rock_6",
            renderPack = RockEntity.RENDER6,
            entityBuilder = { obj, overrider -> RockT6(overrider) }
        )

        declareEntity(
            id = "rock_7",
            renderPack = RockEntity.RENDER7,
            entityBuilder = { obj, overrider -> RockT7(overrider) }
        )

        // planet_1 uses an inline lambda, while planet_2 below goes through PlanetT2Builder. Both
        // ignore the level object.
        declareEntity(
            id = "planet_1",
            renderPack = PlanetEntity.RENDER1,
            entityBuilder = { obj, overrider -> PlanetT1(overrider) }
        )

        declareEntity(
            id = "planet_2",
            renderPack = PlanetEntity.RENDER2,
            entityBuilder = PlanetT2Builder
        )

        // The three boss ids use named builder objects, each building its entity from the
        // overrider alone. Every object of a given boss type is therefore constructed the same
        // way.
        declareEntity(
            id = "cat_king",
            renderPack = CatKingEntity.RENDER,
            entityBuilder = CatKingBuilder
        )

        declareEntity(
            id = "dodo_king",
            renderPack = DodoKingEntity.RENDER,
            entityBuilder = DodoKingBuilder
        )

        declareEntity(
            id = "sun_king",
            renderPack = SunKingEntity.RENDER,
            entityBuilder = SunKingBuilder
        )

        // getResource returns BoxEntity.RENDER for all three asteroid field ids, the same value as
        // for "box". The entities themselves come from three distinct builders.
        declareEntity(
            id = "asteroid_field",
            renderPack = BoxEntity.RENDER,
            entityBuilder = AsteroidSpawnerBuilder
        )

        declareEntity(
            id = "large_asteroid_field",
            renderPack = BoxEntity.RENDER,
            entityBuilder = LargeAsteroidFieldBuilder
        )

        declareEntity(
            id = "line_asteroid_field",
            renderPack = BoxEntity.RENDER,
            entityBuilder = LineAsteroidFieldBuilder
        )

        // This is the last registration, so "hor_barrier" is the final element of registerIds.
        declareEntity(
            id = "hor_barrier",
            renderPack = HorBarrierEntity.RENDER,
            entityBuilder = HorBarrierBuilder
        )
    }
}

/**
 * Implements the two-argument function type directly, so the object itself can be passed as
 * entityBuilder. Its GooseEntity result is accepted where GameEntity is expected because Kotlin
 * function types are covariant in their return type.
 */
object LeftGooseBuilder : (Level.RootObject, ComponentResolverBuilder) -> GooseEntity {
    /**
     * rootObject exists only to fit the registry's signature and is never read.
     */
    override fun invoke(
        rootObject: Level.RootObject,
        builder: ComponentResolverBuilder
    ): GooseEntity {
        // Side is fixed to LEFT; RightGooseBuilder is the same factory with Side.RIGHT instead.
        return GooseEntity(GooseEntity.Side.LEFT, builder)
    }
}

/**
 * The object holds no fields, so the single instance used for every goose_r entry carries nothing
 * from one build to the next.
 */
object RightGooseBuilder : (Level.RootObject, ComponentResolverBuilder) -> GooseEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): GooseEntity {
        // Mirror of LeftGooseBuilder: the same GooseEntity, but constructed with Side.RIGHT.
        return GooseEntity(GooseEntity.Side.RIGHT, builder)
    }
}

/**
 * Registered for crane_l. It fixes Side.LEFT and passes the builder through unchanged.
 */
object LeftCraneBuilder : (Level.RootObject, ComponentResolverBuilder) -> CraneEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): CraneEntity {
        return CraneEntity(CraneEntity.Side.LEFT, builder)
    }
}

/**
 * Adapts PlanetT2 to the registry's signature. The level object is dropped and only the builder is
 * forwarded.
 */
object PlanetT2Builder : (Level.RootObject, ComponentResolverBuilder) -> PlanetEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): PlanetEntity {
        return PlanetT2(builder)
    }
}

/**
 * Each cat_king object is built the same way regardless of its level data, since only the builder
 * reaches the constructor.
 */
object CatKingBuilder : (Level.RootObject, ComponentResolverBuilder) -> CatKingEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): CatKingEntity {
        return CatKingEntity(builder)
    }
}

/**
 * Same shape as CatKingBuilder, registered for dodo_king.
 */
object DodoKingBuilder : (Level.RootObject, ComponentResolverBuilder) -> DodoKingEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): DodoKingEntity {
        return DodoKingEntity(builder)
    }
}

/**
 * Same shape as CatKingBuilder, registered for sun_king.
 */
object SunKingBuilder : (Level.RootObject, ComponentResolverBuilder) -> SunKingEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): SunKingEntity {
        return SunKingEntity(builder)
    }
}

/**
 * Registered under the id asteroid_field. The id and the entity class name differ, so a search by
 * either name alone will miss the other.
 */
object AsteroidSpawnerBuilder : (Level.RootObject, ComponentResolverBuilder) -> AsteroidSpawnerEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): AsteroidSpawnerEntity {
        return AsteroidSpawnerEntity(builder)
    }
}

/**
 * Registered for large_asteroid_field. It ignores rootObject, like every builder object in this
 * file.
 */
object LargeAsteroidFieldBuilder : (Level.RootObject, ComponentResolverBuilder) -> LargeAsteroidFieldEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): LargeAsteroidFieldEntity {
        return LargeAsteroidFieldEntity(builder)
    }
}

/**
 * Registered for line_asteroid_field. Only the builder is forwarded to the entity.
 */
object LineAsteroidFieldBuilder : (Level.RootObject, ComponentResolverBuilder) -> LineAsteroidFieldEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): LineAsteroidFieldEntity {
        return LineAsteroidFieldEntity(builder)
    }
}

/**
 * Registered for hor_barrier, whose RenderPack comes from HorBarrierEntity rather than being
 * shared.
 */
object HorBarrierBuilder : (Level.RootObject, ComponentResolverBuilder) -> HorBarrierEntity {
    override fun invoke(rootObject: Level.RootObject, builder: ComponentResolverBuilder): HorBarrierEntity {
        return HorBarrierEntity(builder)
    }
}
