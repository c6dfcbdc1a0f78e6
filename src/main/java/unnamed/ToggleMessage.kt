/*
 * Holds one nullable enable flag, so a message can carry true, false or null.
 */
package unnamed

data class ToggleMessage(val enable: Boolean?)
