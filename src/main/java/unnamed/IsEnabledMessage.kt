/*
 * Holds one nullable enabled flag; as a data class it compares by value and supports copy.
 */
package unnamed

data class IsEnabledMessage(val enabled: Boolean?)
