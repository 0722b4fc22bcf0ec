/*
 * Keeps save slots in memory, keyed by position, and mirrors them to local JSON files named by
 * that position. load scans the save directory, decodes each matching file into a Profile and
 * wraps it through set, then restores the current slot from a text file holding the last position.
 * LinkedProfile ties a profile to its slot so save and asCurrent can write it back. set only
 * changes memory; files change only through save, asCurrent and remove.
 */
package org.galdedor.skyseptima.game.resources.data.profile

import com.badlogic.gdx.Gdx
import kotlinx.serialization.json.Json
import org.galdedor.skyseptima.engine.utils.toLocalFile
import org.galdedor.skyseptima.game.resources.data.levels.Zone

class ProfileManager {
    companion object {
        const val LAST_PROFILE = "last"
        const val FILE_BASE    = "save"
        const val FILE_EXTENSION = "save"
        const val SAVE_PATH = "save"
    }

    private val profiles = mutableMapOf<Int, LinkedProfile>()
    private val json = Json { encodeDefaults = true }

    var currentProfile: LinkedProfile? = null
        private set

    private fun toLinkedProfile(profile: Profile, position: Int) = LinkedProfile(
        profile.name, profile.money, profile.upgrades, profile.statistics, profile.instruments, profile.zone, profile.tutorial, profile.comix, profile.complete, position
    )

    private fun Int.toSaveFile() = "$SAVE_PATH/$FILE_BASE${this}.$FILE_EXTENSION".toLocalFile()
    private val lastProfileFile get() = "$SAVE_PATH/${LAST_PROFILE}.txt".toLocalFile()
    /**
     * Yields null when the file is missing or its text is not an integer.
     */
    private fun getLastProfilePosition(): Int? = lastProfileFile.takeIf { it.exists() }?.readString()?.toIntOrNull()
    private fun setLastProfilePosition(value: Int?) = lastProfileFile.writeString(value.toString(), false)

    fun get(position: Int): LinkedProfile {
        // A missing slot is filled with a default Profile in memory only; no file exists until
        // save is called.
        return profiles[position] ?: set(position, Profile())
    }

    inner class LinkedProfile(
        name: String, money: Int,upgrades: UpgradeBundle,statistics: StatisticBundle,instruments: InstrumentsBundle,zone: Zone,  tutorial: Boolean,comix: Boolean,complete: Boolean, val position: Int) : Profile(name, money, upgrades, statistics, instruments,zone, tutorial, comix, complete) {
        fun asCurrent(): LinkedProfile {
            val profile = save()
            // currentProfile takes the instance held in the map for this position, which is null
            // if the slot was never set, while this instance is what gets returned.
            val returned = this@ProfileManager.at(profile.position)

            currentProfile = returned
            setLastProfilePosition(profile.position)

            return profile
        }

        fun save(): LinkedProfile {
            // Encodes through Profile's serializer, so position is not stored; on load it comes
            // back from the file name.
            position.toSaveFile().writeString(this@ProfileManager.json.encodeToString(Profile.serializer(), this), false)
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
            position.toSaveFile().takeIf { it.exists() }?.apply {
                delete()
            }
            // Clears currentProfile only when the removed slot was the current one.
            if (it.isCurrent) currentProfile = null
        }
    }

    fun at(position: Int): LinkedProfile? {
        return profiles.get(position)
    }

    fun load() {
        // A file such as save3.save yields position 3; names that do not match, like the
        // last-position text file, are skipped.
        Gdx.files.local("$SAVE_PATH/").list().forEach { saveFile ->
            "^${FILE_BASE}(\\d+).${FILE_EXTENSION}$".toRegex().find(saveFile.name())?.also { result ->
                (result.groupValues[1].toInt() to json.decodeFromString(Profile.serializer(), saveFile.readString())).also {
                    this.set(it.first, it.second)
                }
            }
        }

        getLastProfilePosition()?.also {
            // If that position was not loaded, currentProfile becomes null.
            currentProfile = at(it)
        }
    }

    fun empty() = profiles.isEmpty()
    fun has(position: Int) = profiles.containsKey(position)
}
