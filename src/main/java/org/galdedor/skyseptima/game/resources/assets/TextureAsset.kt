/*
 * Lists the game's sprites and comic images, where every constant names a region inside one packed
 * libGDX texture atlas, "sprites/sprites.atlas", managed through an AssetManager. Each constant
 * holds a region id, the atlas folder group it sits in, a foreground flag, a transparency flag and
 * a variance count of numbered variants. The load, unload, get and descriptor methods all work on
 * that one shared atlas path, so loading through any constant makes every constant's regions
 * available. The lookup methods require that the atlas has already finished loading. They turn
 * group, id and a 1-based variant into a region name, and toDecalRenderable places the region in
 * the foreground or background slot.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.galdedor.skyseptima.engine.resources.assets.VariadicAsset
import org.galdedor.skyseptima.game.ecs.common.DecalRenderable

/**
 * A variance of 1 means a single region named by the id alone, and a larger value means regions
 * suffixed "_1" up to "_variance".
 */
enum class TextureAsset(
    override val id: String,
    val group: String,
    val isForeground: Boolean = false,
    val isTransparent: Boolean = true,
    override val variance: Int = 1,
): VariadicAsset<TextureAtlas> {
    // Common
    FLAG("recordflag", "sprites"),
    /**
     * With variance 2 this resolves to the regions "sprites/armor_1" and "sprites/armor_2".
     */
    ARMOR("armor", "sprites", isForeground = true, variance = 2),
    BARD_STAND("bard_stand", "sprites", isForeground = true),
    BARD_LUTE("bard_lute", "sprites", isForeground = true),
    BARD_SHAWM("bard_shawm", "sprites", isForeground = true),
    BARD_LYRE("bard_lyre", "sprites", isForeground = true),
    BARD_TAMBOURINE("bard_tambourine", "sprites", isForeground = true),
    GEM("gem", "sprites", isForeground = true, variance = 3),
    JUMP_BONUS("jump-bonus", "sprites"),
    REPRISE_BONUS("reprise-bonus", "sprites"),
    SHEETS_BONUS("sheets-bonus", "sprites"),
    HARVEST_BONUS("harvest-bonus", "sprites"),
    // Zone 2 cut
    ZONE2_PARALLAX("zone2", "parallax_cut", isTransparent = false, variance = 4),
    ZONE2_PARALLAX_MIDDLE("zone2_mid", "parallax_cut", variance = 4),
    ZONE2_PARALLAX_NEAR("zone2_near", "parallax_cut", variance = 4),
    // Zone 3 cut
    ZONE3_PARALLAX("zone3", "parallax_cut", isTransparent = false, variance = 4),
    ZONE3_PARALLAX_MIDDLE("zone3_mid", "parallax_cut", variance = 4),
    ZONE3_PARALLAX_NEAR("zone3_near", "parallax_cut", variance = 4),
    // Zone 1
    ZONE1_BACKGROUND("zone1", "backgrounds", isTransparent = false),
    SPEEDLINES("speedlines", "backgrounds"),
    GROUND("start", "backgrounds"),
    // Tutorial
    BAD_BOX("bad_box", "sprites_0"),
    BOX("box", "sprites_0"),
    TUTORIAL_GROUND("tutorial_ground", "sprites_0"),
    // Zone 1
    LADDER("ladder", "sprites_1"),
    PAW_ROPE("paw_rope", "sprites_1"),
    PAW_STATUE("paw_statue", "sprites_1"),
    EROSION("erosion", "sprites_1", variance = 2),
    ROOF("roof", "sprites_1"),
    CAT("cat", "sprites_1", isForeground = true, variance = 3),
    CAT_KING("cat_king", "sprites_1", isForeground = true, variance = 3),
    BALCONY("balcony", "sprites_1", variance = 2),
    ROPE("rope", "sprites_1", variance = 3),
    DOVE("dove", "sprites_1", isForeground = true, variance = 2),
    DOVECOTE("dovecote", "sprites_1", variance = 2),
    PLATFORM("platform", "sprites_1", variance = 4),
    SCAFFOLDING("scaffolding", "sprites_1"),
    PAINTER("worker_1", "sprites_1", isForeground = true, variance = 3),
    WORKER("worker_2", "sprites_1", isForeground = true, variance = 2),
    WOMAN("woman", "sprites_1", isForeground = true, variance = 2),
    // Zone 2
    CLOUD_GROUND("cloud_ground", "sprites_2"),
    THUNDER_CLOUD("thunder_cloud", "sprites_2", isForeground = true, variance = 2),
    THUNDERBOLT("thunderbolt", "sprites_2"),
    GOOSE("goose", "sprites_2", isForeground = true, variance = 2),
    CRANE("crane", "sprites_2", isForeground = true, variance = 2),
    /**
     * With variance 7, variants 1 to 7 map to "sprites_2/cloud_1" through "sprites_2/cloud_7".
     */
    CLOUD("cloud", "sprites_2", isForeground = true, variance = 7),
    BALLOON("balloon", "sprites_2", isForeground = false, variance = 2),
    DODO_KING("dodo_king", "sprites_2", isForeground = true, variance = 3),
    // Zone 3
    MOON_GROUND("moon_ground", "sprites_3"),
    MOON("moon", "sprites_3", isForeground = false, variance = 2),
    ROCK("rock", "sprites_3", isForeground = true, variance = 7),
    PLANET("planet", "sprites_3", isForeground = false, variance = 2),
    COMET("comet", "sprites_3", isForeground = true, variance = 6),
    WHALE("whale", "sprites_3", isForeground = true, variance = 2),
    SUN("sun", "sprites_3", isForeground = false),
    SUN_KING("sun_king", "sprites_3", isForeground = true, variance = 3),
    // Debug
    EMPTY_FRAME("empty_frame", "debug"),
    // -------------------------------------------------- COMIX -----------------------------------------------
    // characters
    BARD_CHILL("bard-stand", "comix/chars"),
    BARD_FLY("bard-fly", "comix/chars"),
    BARD_HAPPY("bard-happi", "comix/chars"),
    BARD_MOTION("bard-motion", "comix/chars"),
    BARD_SING("bard-sing", "comix/chars"),
    BARD_THINK("bard-thonk", "comix/chars"),
    BARD_PREPARED("bard-lute", "comix/chars"),
    CARNIVAL_MALE("carnival-m", "comix/chars"),
    CARNIVAL_FEMALE("carnival-f", "comix/chars"),
    GIRL_CHILL("girl-chill", "comix/chars"),
    GIRL_FRUSTRATED("girl-frustrated", "comix/chars"),
    GIRL_POINTS("girl-points", "comix/chars"),
    GIRL_PRAY("girl-pray", "comix/chars"),
    GIRL_THONK("girl-thonk", "comix/chars"),
    GIRL_HAPPY("girl-happi", "comix/chars"),
    GIRL_MESS("girl-food", "comix/chars"),
    /**
     * This shares the id "sun" with SUN, but the group prefix keeps the region names apart:
     * "comix/chars/sun" here and "sprites_3/sun" there.
     */
    SUN_DEFEATED("sun", "comix/chars"),
    SUN_WITH_BARD("sun-bard", "comix/chars"),
    SUN_WITHOUT_BARD("sun-bardless", "comix/chars"),
    // special
    STAR("star", "comix/special"),
    HIDDEN_PATH("hidden-path", "comix/special"),
    /**
     * This reuses BALCONY's id, yet resolves to "comix/special/balcony" while BALCONY, with
     * variance 2, resolves to "sprites_1/balcony_1" and "sprites_1/balcony_2".
     */
    COMIX_BALCONY("balcony", "comix/special"),
    COMIX_LUTE("lute", "comix/special"),
    PUFF_LEFT("puff-l", "comix/special"),
    PUFF_RIGHT("puff-r", "comix/special"),
    ROOF_DERBY_T("derb-1", "comix/special"),
    ROOF_DERBY_Z("derb-2", "comix/special"),
    // emotions
    EMOTION_CATCH("catch", "comix/emotion"),
    EMOTION_CHECK("check", "comix/emotion"),
    EMOTION_EQUALS("equals", "comix/emotion"),
    EMOTION_FRUSTRATION("frustration", "comix/emotion"),
    EMOTION_HEART("heart", "comix/emotion"),
    EMOTION_HOUSE("house", "comix/emotion"),
    EMOTION_MUSIC("music", "comix/emotion"),
    EMOTION_PRESENT("present", "comix/emotion"),
    EMOTION_QUESTION("question", "comix/emotion"),
    EMOTION_SMILE("smile", "comix/emotion"),
    EMOTION_IDEA("idea", "comix/emotion"),
    // speech
    SPEECH_LEFT("left", "comix/speech"),
    SPEECH_MIDDLE("middle", "comix/speech"),
    SPEECH_RIGHT("right", "comix/speech"),
    // background
    COMIX_CARNIVAL("1", "comix/background"),
    COMIX_MAZE("2", "comix/background"),
    COMIX_HOUSE("3", "comix/background"),
    COMIX_SKY("4", "comix/background"),
    COMIX_TREE("5", "comix/background"),
    COMIX_CLOUDS("6", "comix/background"),
    COMIX_INTERIOR("7", "comix/background"),
    COMIX_INTERIOR_MESS("8", "comix/background");

    /**
     * Builds a standalone file name such as "sprites/recordflag.png" for FLAG, while the loading
     * and lookup methods below go through packedAtlas instead.
     */
    override val path: String
        get() = StringBuilder(FILE_PATH).append("/")
            .append(id)
            .append(".")
            .append(FILE_TYPE)
            .toString()

    /**
     * AssetManager.contains is true for an asset that is queued or already loaded, so calling this
     * on many constants queues the shared atlas once.
     */
    override fun load(assetManager: AssetManager) {
        if (!assetManager.contains(packedAtlas)) {
            assetManager.load(packedAtlas, TextureAtlas::class.java)
        }
    }

    /**
     * Since every constant points at the same atlas, unloading through any one of them affects the
     * regions of all the others.
     */
    override fun unload(assetManager: AssetManager) {
        if (assetManager.isLoaded(packedAtlas)) {
            assetManager.unload(packedAtlas)
        }
    }

    /**
     * Returns the whole atlas rather than this constant's region, and AssetManager.get throws if
     * the atlas is not loaded yet.
     */
    override fun toResource(assetManager: AssetManager): TextureAtlas = assetManager.get(packedAtlas)

    /**
     * Every constant yields a descriptor for the same atlas file and type, so these descriptors
     * are equal.
     */
    override fun toAssetDescriptor(): AssetDescriptor<TextureAtlas> = AssetDescriptor(packedAtlas, TextureAtlas::class.java)

    /**
     * The suffix is added only when there are several variants; for example CLOUD with variant 3
     * gives "cloud_3", while FLAG ignores the variant and gives "recordflag".
     */
    override fun variadicId(variant: Int): String = if (variance > 1) {
            "${id}_$variant"
        } else {
            id
        }

    /**
     * Built once per constant on first use, with index i holding variant i + 1; GEM gives
     * "sprites/gem_1", "sprites/gem_2" and "sprites/gem_3".
     */
    private val variadicRegions: Array<String> by lazy {
        Array(variance) { i ->
            "$group/${variadicId(i + 1)}" }
    }
    private val packedAtlas: String
        get() = "$FILE_PATH/$PACKED_ATLAS"

    /**
     * The variant is 1-based, so the valid range is 1 to variance, and any other value goes
     * outside the bounds of the region name array.
     */
    fun toTexture(assetManager: AssetManager, variant: Int = 1): TextureRegion {
        return toResource(assetManager).findRegion(variadicRegions[variant - 1])
    }

    /**
     * Resolves the region from an atlas the caller already holds, such as the one from
     * getPackedAtlas, which avoids one AssetManager lookup per call.
     */
    fun toTexture(atlas: TextureAtlas, variant: Int = 1): TextureRegion {
        return atlas.findRegion(variadicRegions[variant - 1])
    }

    /**
     * The region is kept nullable because findRegion returns null for a name that is not in the
     * atlas.
     */
    fun toDecalRenderable(assetManager: AssetManager, variant: Int): DecalRenderable {
        val textureAtlas = assetManager.get<TextureAtlas>(packedAtlas)
        val variadicRegion: TextureRegion? = textureAtlas.findRegion(variadicRegions[variant - 1])
        // Foreground constants put the region in the first constructor slot, and all others put it
        // in the second.
        if (isForeground) {
            return DecalRenderable(variadicRegion, null);
        }
        else {
            return DecalRenderable(null, variadicRegion);
        }
    }

    /**
     * Returns textures of this assets as list `[0, 1, 2 ..., variance)`
     */
    fun toTextureList(assetManager: AssetManager): List<TextureRegion> {
        // Element i is variant i + 1, so for GEM the list holds the regions gem_1, gem_2 and gem_3
        // in that order.
        return List(variance) { i -> toTexture(assetManager, i + 1) }
    }

    companion object {
        const val FILE_PATH = "sprites"
        const val FILE_TYPE = "png"
        /**
         * Joined with FILE_PATH this gives "sprites/sprites.atlas", the one file that load, unload
         * and every lookup use.
         */
        const val PACKED_ATLAS = "sprites.atlas"

        /**
         * These lists group constants by zone, tutorial or comic, but all of them resolve against
         * the same packed atlas.
         */
        val COMMON = listOf(
            SPEEDLINES,
            FLAG, ARMOR,
            BARD_STAND, BARD_LUTE, BARD_SHAWM, BARD_LYRE, BARD_TAMBOURINE,
            GEM,
            JUMP_BONUS, REPRISE_BONUS, SHEETS_BONUS, HARVEST_BONUS
        )
        val TOWN_ZONE = listOf(
            ZONE1_BACKGROUND,
            GROUND, LADDER, PAW_ROPE, PAW_STATUE, EROSION, ROOF, CAT, CAT_KING, BALCONY, ROPE, DOVE, DOVECOTE,
            PLATFORM, SCAFFOLDING,
            PAINTER, WORKER, WOMAN
        )
        val CLOUDS_ZONE = listOf(
            ZONE2_PARALLAX, ZONE2_PARALLAX_MIDDLE, ZONE2_PARALLAX_NEAR,
            CLOUD_GROUND, GOOSE , CRANE, CLOUD, BALLOON, DODO_KING
        )
        val SPACE_ZONE = listOf(
            ZONE3_PARALLAX, ZONE3_PARALLAX_MIDDLE, ZONE3_PARALLAX_NEAR,
            MOON, ROCK, PLANET, WHALE
        )
        val TUTORIAL = listOf(
            BAD_BOX, BOX, TUTORIAL_GROUND
        )
        val COMIX = listOf(
            // characters
            BARD_CHILL, BARD_PREPARED, BARD_FLY, BARD_HAPPY, BARD_MOTION, BARD_SING, BARD_THINK, CARNIVAL_MALE, CARNIVAL_FEMALE,
            GIRL_CHILL, GIRL_FRUSTRATED, GIRL_POINTS, GIRL_PRAY, GIRL_THONK,
            // emotions
            EMOTION_CATCH, EMOTION_CHECK, EMOTION_EQUALS, EMOTION_FRUSTRATION, EMOTION_HEART, EMOTION_HOUSE, EMOTION_MUSIC,
            EMOTION_PRESENT, EMOTION_QUESTION, EMOTION_SMILE, SPEECH_LEFT, SPEECH_MIDDLE, SPEECH_RIGHT,
            // specials
            STAR, HIDDEN_PATH,
            // backgrounds
            COMIX_CARNIVAL, COMIX_MAZE, COMIX_HOUSE, COMIX_SKY, COMIX_TREE, EMOTION_IDEA,
            COMIX_LUTE, COMIX_BALCONY, COMIX_CLOUDS, COMIX_INTERIOR, COMIX_INTERIOR_MESS,
            // puffs
            PUFF_LEFT, PUFF_RIGHT, ROOF_DERBY_T, ROOF_DERBY_Z,
            // end game
            GIRL_HAPPY, GIRL_MESS, SUN_DEFEATED, SUN_WITH_BARD, SUN_WITHOUT_BARD
        )

        /**
         * Builds the same path as packedAtlas, so the atlas it returns can be passed to
         * toTexture(atlas, variant) to resolve many regions after a single manager lookup.
         */
        fun getPackedAtlas(assetManager: AssetManager): TextureAtlas {
            return assetManager.get("$FILE_PATH/$PACKED_ATLAS")
        }
    }
}
