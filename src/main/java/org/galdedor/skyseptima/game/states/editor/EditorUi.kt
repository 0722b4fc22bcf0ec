package org.galdedor.skyseptima.game.states.editor

import c.b.a.p.e_2
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.dsl.editText
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.scrollbox
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.ecs.common.EntityDictionary
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.ui.decoratedText
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.skin.LabelStyle

class EditorUi {
    companion object {
        object CurHeightCallback: (String) -> Unit {
            override fun invoke(s: String) {}
        }

        class RestartClick(val ui: EditorUi, val text: EditText): (org.galdedor.skyseptima.engine.ui.widget.Button, Int) -> Unit {
            override fun invoke(p1: Button, p2: Int) {}
        }

        object ZoneHgroup: (org.galdedor.skyseptima.engine.ui.widget.OrderedGroup) -> Unit {
            override fun invoke(p1: OrderedGroup) {}

        }

        object ZoneTitle: (org.galdedor.skyseptima.engine.ui.widget.Text) -> Unit {
            override fun invoke(p1: Text) {}
        }
    }

    /**
     * All three callbacks default to no-ops, so invoking one before it is assigned does nothing.
     */
    var zoneCallback: (Zone) -> Unit = {}

    var saveCallback: (String) -> Unit = {}

    var spawnCallback: (String, Int) -> Unit = { _, _ -> }

    /**
     * Used as the init block of the root OrderedGroup. It builds every editor panel, each with its
     * own id.
     */
    class RootNode(val ui: EditorUi, val skin: Skin, val assetManager: e_2): ((OrderedGroup) -> Unit) {
        override fun invoke(input: OrderedGroup) { with(input) {
            with(input) {
                // Pads all four sides by 100 before filling the parent in both directions.
                pad(100f, 100f, 100f, 100f)
                fillParent(true, true)
                hgroup {

                }
                group {
                    with(this) {
                        fillParent(true, true)
                        stash(vgroup("edit-grp", EditGroup(ui)))
                        stash(vgroup("file-grp", FileGroup(ui)))
                        stash(vgroup("bpm-grp", BpmGroup(ui)))

                        stash(
                            vgroup("zone-grp") {
                                fillParent(true, true)
                                defaultCellSpace.set(50f)

                                decoratedText(skin, LabelStyle.TITLE, init = ZoneTitle)
                                text(skin, LabelStyle.BIG).text.set("Current zone:")
                                hgroup(init = ZoneHgroup)
                                text(skin, LabelStyle.BIG).text.set("Level height:")
                                hgroup {
                                    val text = editText(skin, id = "cur-height", callback = CurHeightCallback)
                                    // RestartClick is handed the same "cur-height" field created
                                    // on the line above, not a new one.
                                    iconButton(skin, icon = IconAsset.RESTART, onClick = RestartClick(ui,
                                        text)
                                    )
                                }
                            }
                        )

                        stash(
                            vgroup("spawn-grp") {
                                fillParent(true, true)
                                defaultCellSpace.set(50f)

                                decoratedText(skin, LabelStyle.TITLE) {
                                    text.set("Spawn entity")
                                }
                                val filter = editText(skin)
                                scrollbox(skin) {
                                    scrolling(vertical = true)
                                    // The list keeps a fixed width of 1000 and scrolls vertically
                                    // only, so long lists grow downward.
                                    fixedWidth = 1000f
                                    fillParent(vertical = true)

                                    vgroup {
                                        pad(30f, 30f, 30f, 30f)
                                        fillParent(true)

                                        // One entry is added per registered id, in registerIds
                                        // order. The "random_bonus" entry below always comes last.
                                        for (pair in EntityDictionary.registerIds) {
                                            val resource = EntityDictionary.getResource(pair)
                                            // Every registered resource's asset must be a
                                            // TextureAsset, or this cast throws ClassCastException
                                            // while the panel is built.
                                            ui.bonusGen(this, assetManager, skin, pair, resource.asset.asset as TextureAsset, resource.asset.variant)
                                        }
                                        ui.bonusGen(this, assetManager, skin, "random_bonus", TextureAsset.SHEETS_BONUS, 1)

                                        // Hide entries whose id part after '-' doesn't contain the filter text
                                        filter.text.onChange {
                                            // On each filter change, every child of this vgroup is
                                            // re-checked. A node with a null id stays visible,
                                            // because null != false. An empty filter keeps every
                                            // entry visible, since any string contains "". For
                                            // example, id "x-speed" with filter "spe" is VISIBLE,
                                            // and with filter "jump" it is GONE.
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
                        )
                    }
                }
            }
        }}
    }
}
