package org.galdedor.skyseptima.game.states.editor

import c.b.a.p.e_2
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.show
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.picture
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.iconButton
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.utils.getPosition

class EditorUi(skin: Skin, assetManager: e_2): BaseUi() {

    override val rootNode = vgroup { rootNodeBlock(skin, assetManager)(this) }

    internal fun bonusGen(
        grp: Group,
        assetManager: e_2,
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
                val width = tex.f
                val height = tex.g_2
                // scale the preview to fit a 150x150 box, keeping the aspect ratio
                if (width > height){
                    // For a 300x150 texture this gives 150x75; for 100x200 it gives 75x150.
                    picture(tex, 150f, 150f*(height.toFloat()/width))
                }else{
                    picture(tex, 150f*(width.toFloat()/height), 150f)
                }
            }
            align(expand(text(skin, LabelStyle.NOR){
                text.set(id)
            }, true), HorAlign.LEFT)
            iconButton(skin, IconAsset.PLUS).onClick {
                spawnCallback.invoke(id, variant)
                // Hides the spawn panel after a spawn. If the panel is absent, the spawn still
                // happens.
                stash(this@EditorUi.querySingle<Group>("spawn-grp") ?: return@onClick)
            }
        }
    }

    private fun connectGrp(id: String){
        // Both the button "id" and the panel "id-grp" must exist; if either is missing, nothing is
        // wired.
        val clickable = querySingle<Clickable>(id) ?: return
        val spawnGrp = querySingle<Group>("$id-grp") ?: return
        clickable.onClick {
            if (spawnGrp.visibility.get() == Visibility.VISIBLE){
                stash(spawnGrp)
            }else{
                ((spawnGrp.parent) as? Group)?.let { for (i in 0 until it.size) stash(it.nodeAt(i)) }
                show(spawnGrp)
            }
        }
    }

    /**
     * Defaults to a no-op, so clicks before assignment do nothing.
     */
    var spawnCallback: (String,Int) -> Unit = {_,_ ->  }

    /**
     * Runs after rootNode is built, since it is declared above; every lookup here depends on that.
     * The handlers read the callback properties at click time, so callbacks assigned later still
     * take effect.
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

    fun openEdit(entity: GameEntity){
        querySingle<Group>("edit-grp"){
            show(it)
            // The entity must have a position, or the !! throws.
            it.querySingle<EditText>("x-pos")?.text?.set(entity.getPosition()!!.x.toString())
            it.querySingle<EditText>("y-pos")?.text?.set(entity.getPosition()!!.y.toString())
        }
    }

    var editCallback: (Float,Float) -> Unit = { _, _ ->}

    var zoneCallback: (Zone) -> Unit = {}

    var resetCallback: () -> Unit = {}

}
