package org.galdedor.skyseptima.engine.tools

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext

/**
 * Pool of any object
 */
open class ObjectPool<Type : Any, Parameter : Any>(val capacity : Int=250, val reset : ((Type) -> Unit)={}, val defaultProvider : ((Parameter) -> Type))
{
  
  /**
   * the context in which all operations of this [ObjectPool] run
   */
  protected val context : ExecutorCoroutineDispatcher=sharedContext
  
  /**
   * Set of reusable objects
   */
  protected val available = HashSet<Type>()
  
  /**
   * Set of objects in use
   */
  protected val inUse=HashSet<Type>()
  
  /**
   * adds the given object to the pool and resets it, unless the pool is full
   */
  private fun push(item : Type)
  {
    // An item refused when full is neither reset nor tracked by the pool any more.
    if (available.size<capacity)
    {
      available.add(item)
      reset(item)
    }
  }
  
  /**
   * adds the given objects to the pool and resets them, as long as the pool is not full
   */
  private fun pushAll(items : List<Type>)
  {
    // coerceAtLeast keeps take from receiving a negative count, which would throw.
    items.take((capacity-available.size).coerceAtLeast(0)).forEach {
      available.add(it)
      reset(it)
    }
  }
  
  /**
   * fills the pool up to its capacity with objects from the default provider
   */
  suspend fun fill(defaultParameter : Parameter) : Unit =withContext(context)
  {
    repeat(capacity-available.size) {push(defaultProvider(defaultParameter))}
  }
  
  /**
   * just returns 1 object to the pool
   */
  suspend fun free(item : Type) : Unit =withContext(context)
  {
    // Freeing an item twice resets it again, but the set holds it only once.
    inUse.remove(item)
    push(item)
  }
  
  /**
   * just returns all in use objects to the pool
   */
  suspend fun free()=withContext(context)
  {
    pushAll(inUse.toList())
    inUse.clear()
  }
  
  /**
   * just frees all object for which the predicate returns true
   *
   * @return a list of the objects that matched the predicate
   */
  suspend fun free( predicate: (Type) -> Boolean={true} )=withContext(context)
  {
    // filter builds a separate list, so removing those objects from inUse afterwards is safe.
    val freed=inUse.filter(predicate)
    pushAll(freed)
    inUse.removeAll(freed)
    freed
  }
  
  /**
   * just gets the next object from the pool
   */
  suspend fun get( parameter : Parameter, filter: (Type) -> Boolean={true} ) = getWithStatus(parameter, filter).first
  
  /**
   * gets an available object matching the filter, or generates one if there is none
   */
  suspend fun getWithStatus( parameter : Parameter, filter: (Type) -> Boolean={true} )= withContext(context)
  {
    var status=Status.REUSED
    val object_=available.firstOrNull(filter) ?: run{status=Status.GENERATED;defaultProvider(parameter)}
    when(status)
    {
      Status.REUSED ->  available.remove(object_)
      Status.GENERATED ->
      {
        
      }
    }
    // Generated objects are tracked too, so they can later be freed into the pool.
    inUse.add(object_)
    Pair(object_,status)
  }
  
  /**
   * gets one object per parameter, reusing available objects matching the filter and generating the rest
   */
  suspend fun getWithStatus( parameters : List<Parameter>, filter: (Type) -> Boolean={true} ) : List<Pair<Type, Status>> = withContext(context)
  {
    val parameterSize=parameters.size
    // Reused objects take at most one slot per parameter and ignore their parameter.
    val objectsStatuses=available.filter(filter).take(parameterSize).let{ it.zip(it.map{Status.REUSED}) }.toMutableList()
    available.removeAll(objectsStatuses.map{it.first})
    if (objectsStatuses.size<parameterSize)
    {
      // The count of reused objects stays fixed during map, so with 5 parameters and 2 reused
      // objects, new ones come from parameters[2], [3] and [4].
      objectsStatuses.addAll((0 until (parameterSize - objectsStatuses.size)).map{Pair(defaultProvider(parameters[objectsStatuses.size+it]), Status.GENERATED)})
    }
    inUse.addAll(objectsStatuses.map{it.first})
    objectsStatuses
  }
  
  /**
   * Status of the retrieved object
   * REUSED if it was taken from the pool
   * GENERATED if it was generated
   * used by [getWithStatus]
   */
  enum class Status{GENERATED,REUSED}
  
  companion object
  {
    /**
     * single thread context shared by all [ObjectPool] instances
     */
    private val sharedContext : ExecutorCoroutineDispatcher=newFixedThreadPoolContext(1,"object-pool")
  }
}
