/*
 * Lists the forms an entity can take and the one in use. reset clears the current form but keeps
 * the list.
 */
package org.galdedor.skyseptima.game.ecs.components

import org.galdedor.skyseptima.engine.ecs.Component
import org.galdedor.skyseptima.game.ecs.common.EntityForm

class FormComponent(
        var forms: List<EntityForm> = emptyList(),
        var current: EntityForm? = null
) : Component {

    override val id = 4

    override fun reset() {
        current = null
    }
}
