/*
 * Wraps BaseEngine with a ReentrantReadWriteLock so its entities can be shared across threads.
 * Updates, order sending and forEveryEntity run under the read lock, so several threads may run
 * them together. Adding, removing and clearing run under the write lock, which excludes all of
 * these. A write-path method first releases every read hold of the calling thread, because a
 * ReentrantReadWriteLock cannot upgrade a read hold and would block forever. It retakes those
 * holds before the write lock is released.
 */
package org.galdedor.skyseptima.game.ecs

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

import org.galdedor.skyseptima.engine.ecs.Order
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseEngine
import org.galdedor.skyseptima.game.ecs.entities.GameEntity

class GameEngine : BaseEngine<GameEntity>() {
    val lock = ReentrantReadWriteLock()

    override fun addEntity(entity: GameEntity): GameEntity {
        // Release held read locks so the write lock can be taken; they are restored afterwards
        var readLocked = 0
        // If the thread already holds the write lock, the reentrant write acquire succeeds, so its
        // read holds stay. Example: with readHoldCount 2, both holds are released, the write lock
        // is taken, and two read holds are retaken.
        if (lock.writeHoldCount == 0) {
            readLocked = lock.readHoldCount
            repeat(readLocked) {
                lock.readLock().unlock()
            }
        }
        lock.writeLock().withLock {
            try {
                return super.addEntity(entity)
            } finally {
                // Retaking read holds while still owning the write lock downgrades it, so no
                // writer runs between this write and the caller's resumed reads. While the holds
                // were released, though, another writer may have run first.
                repeat(readLocked) {
                    lock.readLock().lock()
                }
            }
        }
    }

    fun addEntities(entities: Collection<GameEntity>) {
        var readLocked = 0
        if (lock.writeHoldCount == 0) {
            readLocked = lock.readHoldCount
            repeat(readLocked) {
                lock.readLock().unlock()
            }
        }
        lock.writeLock().withLock {
            try {
                // The whole batch shares one write-lock acquisition and calls the base method
                // directly, so there is no per-entity relocking.
                entities.forEach {
                    super.addEntity(it)
                }
            } finally {
                repeat(readLocked) {
                    lock.readLock().lock()
                }
            }
        }
    }

    override fun clear() {
        var readLocked = 0
        if (lock.writeHoldCount == 0) {
            readLocked = lock.readHoldCount
            repeat(readLocked) {
                lock.readLock().unlock()
            }
        }
        lock.writeLock().withLock {
            try {
                super.clear()
            } finally {
                repeat(readLocked) {
                    lock.readLock().lock()
                }
            }
        }
    }

    /**
     * The range is fixed from the size at entry, and the block runs while the read hold is kept,
     * so any write-path method it calls releases and retakes that hold as described above.
     */
    inline fun forEveryEntity(crossinline block: (entity: GameEntity) -> Unit) {
        lock.readLock().withLock {
            for (i in 0 until `access$wrappers`.size) {
                block(`access$wrappers`[i].entity)
            }
        }
    }

    // Exposes the protected wrappers to the public inline forEveryEntity
    @PublishedApi
    internal val `access$wrappers`: ArrayList<BaseEngine<GameEntity>.EntityWrapper>
        get() = wrappers

    fun removeEntities(entities: Collection<GameEntity>) {
        var readLocked = 0
        if (lock.writeHoldCount == 0) {
            readLocked = lock.readHoldCount
            repeat(readLocked) {
                lock.readLock().unlock()
            }
        }
        lock.writeLock().withLock {
            try {
                // The result of each base removeEntity is discarded.
                entities.forEach {
                    super.removeEntity(it)
                }
            } finally {
                repeat(readLocked) {
                    lock.readLock().lock()
                }
            }
        }
    }

    override fun removeEntity(entity: GameEntity): Boolean {
        var readLocked = 0
        if (lock.writeHoldCount == 0) {
            readLocked = lock.readHoldCount
            repeat(readLocked) {
                lock.readLock().unlock()
            }
        }
        lock.writeLock().withLock {
            try {
                return super.removeEntity(entity)
            } finally {
                repeat(readLocked) {
                    lock.readLock().lock()
                }
            }
        }
    }

    override fun sendOrder(order: Order) = lock.readLock().withLock {
        super.sendOrder(order)
    }

    override fun sendOrderTo(entity: GameEntity, order: Order) = lock.readLock().withLock {
        super.sendOrderTo(entity, order)
    }

    override fun tryRemoveEntity(entity: GameEntity): Boolean {
        var readLocked = 0
        if (lock.writeHoldCount == 0) {
            readLocked = lock.readHoldCount
            repeat(readLocked) {
                lock.readLock().unlock()
            }
        }
        lock.writeLock().withLock {
            try {
                return super.tryRemoveEntity(entity)
            } finally {
                repeat(readLocked) {
                    lock.readLock().lock()
                }
            }
        }
    }

    override fun update(delta: Float) = lock.readLock().withLock {
        super.update(delta)
    }

    override fun update(entity: GameEntity, delta: Float) = lock.readLock().withLock {
        super.update(entity, delta)
    }

    override fun update(entity: GameEntity, systemId: Int, delta: Float) = lock.readLock().withLock {
        super.update(entity, systemId, delta)
    }
}
