package org.galdedor.skyseptima.game.resources.data.profile

import b.b.e0.a
import b.b.e0.d_2
import c.b.a.f_2
import c.b.a.g
import c.b.a.r.a.i
import c.b.a.z.j
import org.galdedor.skyseptima.engine.utils.toLocalFile
import org.galdedor.skyseptima.game.resources.data.levels.Zone

class ProfileManager {
    companion object {
        const val LAST_PROFILE = "last"
        const val FILE_BASE    = "save"
        const val FILE_EXTENSION = "save"
        const val SAVE_PATH = "save"
    }

    /**
     * Keyed by save slot position.
     */
    private val profiles = mutableMapOf<Int, LinkedProfile>()
    private val json = a(d_2.l.a(), null, 2)

    var currentProfile: LinkedProfile? = null
        private set

    private fun toLinkedProfile(profile: Profile, position: Int) = LinkedProfile(
        profile.name, profile.money, profile.upgrades, profile.statistics, profile.instruments, profile.zone, profile.tutorial, profile.comix, profile.complete, position
    )

    /**
     * Slot 3 maps to save/save3.save, which load parses back into position 3.
     */
    private fun Int.toSaveFile() = "$SAVE_PATH/$FILE_BASE${this}.$FILE_EXTENSION".toLocalFile()
    private val lastProfileFile get() = "$SAVE_PATH/${LAST_PROFILE}.txt".toLocalFile()
    private fun getLastProfilePosition(): Int? = lastProfileFile.takeIf { it.b() }?.p()?.toIntOrNull()
    /**
     * A null position is written as the text "null", which reads back as no position.
     */
    private fun setLastProfilePosition(value: Int?) = lastProfileFile.a(value.toString(), false)

    fun get(position: Int): LinkedProfile {
        // Unknown slots get a default profile that is registered but not written until saved.
        return profiles[position] ?: set(position, Profile())
    }

    inner class LinkedProfile(
        name: String, money: Int,upgrades: UpgradeBundle,statistics: StatisticBundle,instruments: InstrumentsBundle,zone: Zone,  tutorial: Boolean,comix: Boolean,complete: Boolean, val position: Int) : Profile(name, money, upgrades, statistics, instruments,zone, tutorial, comix, complete) {
        fun asCurrent(): LinkedProfile {
            // Written before becoming current; the current entry is whatever is registered at this
            // position, or null if none is.
            val profile = save()
            val returned = this@ProfileManager.at(profile.position)

            currentProfile = returned
            setLastProfilePosition(profile.position)

            return profile
        }

        fun save(): LinkedProfile {
            position.toSaveFile().a(this@ProfileManager.json.a(Profile.serializer(), this), false)
            return this
        }

        val isCurrent: Boolean
            get() = position == currentProfile?.position
    }

    fun set(position: Int, profile: Profile): LinkedProfile {
        return toLinkedProfile(profile, position).also {
            profiles[position] = it
        }
    }

    fun remove(position: Int) {
        profiles.remove(position)?.also {
            position.toSaveFile().takeIf { it.b() }?.apply {
                // The slot is already unregistered when these throw.
                if (b == f_2.a.Classpath) throw j("Cannot delete a classpath file: $a")
                if (b == f_2.a.Internal) throw j("Cannot delete an internal file: $a")
                d().delete()
            }
            if (it.isCurrent) currentProfile = null
        }
    }

    fun at(position: Int): LinkedProfile? {
        return profiles.get(position)
    }

    fun load() {
        (g.e as i).c("$SAVE_PATH/").g().forEach { saveFile ->
            "^${FILE_BASE}(\\d+).${FILE_EXTENSION}$".toRegex().find(saveFile.i())?.also { result ->
                (result.groupValues[1].toInt() to json.a(Profile.serializer(), saveFile.p())).also {
                    // A name like save03.save also lands in slot 3, replacing any earlier match.
                    this.set(it.first, it.second)
                }
            }
        }

        // Runs after every slot is registered, so the remembered position can resolve.
        getLastProfilePosition()?.also {
            currentProfile = at(it)
        }
    }

    fun empty() = profiles.isEmpty()
    fun has(position: Int) = profiles.containsKey(position)
}
