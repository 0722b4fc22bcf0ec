/*
 * Marker type for systems run as behaviours; adds nothing to System.
 */
package org.galdedor.skyseptima.engine.ecs

interface Behaviour : System
