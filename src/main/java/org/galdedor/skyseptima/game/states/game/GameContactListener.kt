/*
 * Turns the start of a Box2D contact into game reactions. It reads the magnetism component from
 * slot 12 of each fixture's user data pack and the GameEntity on each body. When both fixtures
 * have magnetism, a magnet makes the affected entity target it. Otherwise each entity whose hit
 * cooldown is over gets a HitOrder naming the other entity. The other three callbacks do nothing.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.physics.box2d.Contact
import com.badlogic.gdx.physics.box2d.ContactImpulse
import com.badlogic.gdx.physics.box2d.ContactListener
import com.badlogic.gdx.physics.box2d.Manifold
import org.galdedor.skyseptima.game.ecs.GameEngine
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.common.getUserDataPack
import org.galdedor.skyseptima.game.ecs.components.MagnetismComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.getTarget
import org.galdedor.skyseptima.game.utils.sendOrderTo

class GameContactListener(val engine: GameEngine) : ContactListener {
    override fun beginContact(contact: Contact) {
        // Slot 12 of the user data pack holds the magnetism component
        val aFixture = contact.fixtureA.getUserDataPack().getOrNull(12) as MagnetismComponent?
        val bFixture = contact.fixtureB.getUserDataPack().getOrNull(12) as MagnetismComponent?

        val aEntity = contact.fixtureA.body.userData as? GameEntity ?: return
        // Both bodies must hold a GameEntity, or the contact is ignored.
        val bEntity = contact.fixtureB.body.userData as? GameEntity ?: return

        // Once both fixtures have magnetism, no hit is sent, even if neither magnet check matches.
        if (aFixture != null && bFixture != null) {
            if (aFixture.isMagnet && bFixture.isAffectedByMagnet)
                // For example, if A is a magnet and B is affected, B's target becomes A; both
                // checks can apply in one contact.
                bEntity.getTarget()?.target = aEntity

            if (bFixture.isMagnet && aFixture.isAffectedByMagnet)
                aEntity.getTarget()?.target = bEntity
            return
        }
        // A missing status counts as cooldown 0. Each side is checked on its own, so one contact
        // sends zero, one or two orders.
        if ((aEntity.getStatus()?.hitCooldown ?: 0F) <= 0F) {
            engine.sendOrderTo(aEntity, HitOrder) { order ->
                order.with = bEntity
                // The order carries the other body's fixture, not this entity's own.
                order.fixture = contact.fixtureB
            }
        }
        if ((bEntity.getStatus()?.hitCooldown ?: 0F) <= 0F) {
            engine.sendOrderTo(bEntity, HitOrder) { order ->
                order.with = aEntity
                order.fixture = contact.fixtureA
            }
        }
    }

    override fun endContact(contact: Contact) {}

    override fun preSolve(contact: Contact, oldManifold: Manifold) {}

    override fun postSolve(contact: Contact, impulse: ContactImpulse) {}
}
