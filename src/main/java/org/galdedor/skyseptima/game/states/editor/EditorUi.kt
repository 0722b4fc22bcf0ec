/*
 * Builds the level editor's overlay: a top row from RootNodeGroup plus a group of panels (edit,
 * file, bpm, zone, spawn) that all start hidden. RootNode lays out this tree when rootNode is
 * initialized, and the init block then looks up buttons by id to wire them. Opening a panel
 * through its toggle button hides the panel's siblings. Widgets report user actions through
 * replaceable callback properties such as spawnCallback and editCallback, which the owner assigns.
 */
package org.galdedor.skyseptima.game.states.editor

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.show
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.scrollbox
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.game.ecs.common.EntityDictionary
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.utils.getPosition

class EditorUi(val skin: Skin, assetManager: AssetManager): BaseUi() {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this tree exists
     * before the id lookups in init run.
     */
    override val rootNode = vgroup { RootNode(this@EditorUi, skin, assetManager)(this) }

    /**
     * Adds one spawn-list row with id "entity-$id": a preview fitted into a 150x150 box, the id
     * label stretched to take the spare width, and a plus button. The "entity-" prefix is what the
     * filter in RootNode splits on.
     */
    internal fun bonusGen(
        grp: Group,
        assetManager: AssetManager,
        skin: Skin,
        id: String,
        asset: TextureAsset,
        variant: Int
    ){
        grp.hgroup("entity-$id"){
            defaultCellSpace.set(30f)
            fillParent(true)
            vgroup {
                fixedWidth = 150f
                fixedHeight = 150f
                val tex = asset.toTexture(assetManager, variant)
                val width = tex.regionWidth
                val height = tex.regionHeight
                // scale the preview to fit a 150x150 box, keeping the aspect ratio
                if (width > height){
                    // Example: a 300x150 region takes this branch and is drawn at 150x75. The
                    // toFloat call avoids integer division, which would give 0.
                    picture(tex, 150f, 150f*(height.toFloat()/width))
                }else{
                    // Equal sides also land here, so a 64x64 region is drawn at 150x150.
                    picture(tex, 150f*(width.toFloat()/height), 150f)
                }
            }
            text(skin, LabelStyle.NOR){
                text.set(id)
            }.expand(width = true).align(HorAlign.LEFT)
            // Fires the callback with this row's id and variant, then hides the spawn panel. If
            // spawn-grp is not found, the callback has still fired.
            iconButton(skin, IconAsset.PLUS).onClick {
                spawnCallback.invoke(id, variant)
                (this@EditorUi.querySingle<Group>("spawn-grp") ?: return@onClick).stash()
            }
        }
    }

    /**
     * Turns the button with the given id into a toggle for the panel "<id>-grp", and wires nothing
     * if either lookup fails. Opening first stashes every child of the panel's parent, so sibling
     * panels close. Closing stashes only this panel.
     */
    private fun connectGrp(id: String){
        val clickable = querySingle<Clickable>(id) ?: return
        val spawnGrp = querySingle<Group>("$id-grp") ?: return
        clickable.onClick {
            if (spawnGrp.visibility.get() == Visibility.VISIBLE){
                spawnGrp.stash()
            }else{
                ((spawnGrp.parent) as? Group)?.let { for (i in 0 until it.size) it.nodeAt(i).stash() }
                spawnGrp.show()
            }
        }
    }

    /**
     * Receives the entity id and variant of a clicked spawn row. Like every callback here, it
     * defaults to a no-op, so events before assignment are ignored.
     */
    var spawnCallback: (String,Int) -> Unit = {_,_ ->  }

    /**
     * A missing id leaves that button unwired, with no error. The lambdas read the callback
     * properties at click time, so later assignments take effect, including those to properties
     * declared below this block.
     */
    init {
        connectGrp("spawn")
        connectGrp("zone")
        connectGrp("bpm")
        connectGrp("file")
        querySingle<Clickable>("debug")?.onClick { debugCallback.invoke() }
        querySingle<Clickable>("clear")?.onClick { clearCallback.invoke() }
        querySingle<Clickable>("play")?.onClick { actCallback.invoke() }
        querySingle<Clickable>("reset")?.onClick { resetCallback.invoke() }
    }

    var debugCallback: () -> Unit = {}

    var loadCallback: (String) -> Unit = {}
    var saveCallback: (String) -> Unit = {}

    var backgroundCallback: (TextureAsset,Int) -> Unit = {_,_ ->}
    var heightCallback: (Float) -> Unit = {}
    var bpmCallback: (Int) -> Unit = {}
    var comboCallback: (Combo.Weight) -> Unit = {}

    var actCallback: () -> Unit = {}
    var clearCallback: () -> Unit = {}

    /**
     * Shows the edit panel and fills its x-pos and y-pos fields with the entity's position as
     * text. getPosition must return non-null, or !! throws. Other open panels are not stashed
     * here.
     */
    fun openEdit(entity: GameEntity){
        querySingle<Group>("edit-grp")?.let {
            it.show()
            it.querySingle<EditText>("x-pos")?.text?.set(entity.getPosition()!!.x.toString())
            it.querySingle<EditText>("y-pos")?.text?.set(entity.getPosition()!!.y.toString())
        }
    }

    /**
     * Receives the x and y values entered in the edit form, which RootNode forwards here.
     */
    var editCallback: (Float,Float) -> Unit = { _, _ ->}

    var zoneCallback: (Zone) -> Unit = {}

    var resetCallback: () -> Unit = {}

    /**
     * A builder function object: invoking it on the root vgroup adds 100 padding on every side,
     * the top row, and a group holding the five panels.
     */
    class RootNode(val ui: EditorUi, val skin: Skin, val assetManager: AssetManager): ((OrderedGroup) -> Unit) {
        override fun invoke(input: OrderedGroup) { with(input) {
            with(input) {
                pad(100f, 100f, 100f, 100f)
                fillParent(true, true)
                hgroup {
                    RootNodeGroup(skin)(this)
                }
                group {
                    with(this) {
                        fillParent(true, true)
                        vgroup("edit-grp", RootNodeEditForm(skin) { x, y -> ui.editCallback(x, y) }).stash()
                        vgroup("file-grp", LevelFileSection(ui)).stash()
                        vgroup("bpm-grp", BpmSection(ui)).stash()

                        (
                            vgroup("zone-grp") {
                                fillParent(true, true)
                                defaultCellSpace.set(50f)

                                decoratedText(skin, LabelStyle.TITLE, build = LevelSettingsTitle)
                                text(skin, LabelStyle.BIG).text.set("Current zone:")
                                hgroup(build = ZoneSection(ui))
                                text(skin, LabelStyle.BIG).text.set("Level height:")
                                hgroup {
                                    val text = editText(skin, id = "cur-height", build = HeightRegex)
                                    // HeightInput is handed the same "cur-height" field created
                                    // on the line above, not a new one.
                                    iconButton(skin, IconAsset.RESTART, build = HeightInput(ui,
                                        text)
                                    )
                                }
                            }
                        ).stash()

                        (
                            vgroup("spawn-grp") {
                                fillParent(true, true)
                                defaultCellSpace.set(50f)

                                decoratedText(skin, LabelStyle.TITLE) {
                                    text.set("Spawn entity")
                                }
                                // Filter field; every text change reruns the visibility loop below
                                // over the rows.
                                val filter = editText(skin)
                                scrollbox(skin) {
                                    scrolling(height = true)
                                    fixedWidth = 1000f
                                    fillParent(height = true)

                                    vgroup {
                                        pad(30f, 30f, 30f, 30f)
                                        fillParent(true)

                                        // One row per registered id. The cast assumes each
                                        // resource's asset is a TextureAsset and throws
                                        // ClassCastException otherwise.
                                        for (pair in EntityDictionary.registerIds) {
                                            val resource = EntityDictionary.getResource(pair)
                                            ui.bonusGen(this, assetManager, skin, pair, resource.asset.asset as TextureAsset, resource.asset.variant)
                                        }
                                        // An extra row not taken from the dictionary, which spawns
                                        // as "random_bonus" with variant 1.
                                        ui.bonusGen(this, assetManager, skin, "random_bonus", TextureAsset.SHEETS_BONUS, 1)

                                        // Hide entries whose id part after '-' doesn't contain the filter text
                                        filter.text.onChange {
                                            // For the row "entity-random_bonus", filter "rand"
                                            // keeps it VISIBLE and "x" makes it GONE. An empty
                                            // filter matches every row, and a null id yields null,
                                            // which != false treats as visible. Matching is
                                            // case-sensitive, and only the segment up to a second
                                            // '-' is tested.
                                            for (i in 0 until this.size) {
                                                val node = this.nodeAt(i)
                                                node.visibility.set(
                                                    if(node.id?.split('-')?.get(1)?.contains(it) != false) Visibility.VISIBLE else Visibility.GONE
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        ).stash()
                    }
                }
            }
        }}
    }
}
