/*
 * Holds the two layer visibility values as shared instances compared by their lowercase string,
 * "visible" or "none".
 */
package com.mapbox.maps.extension.style.layers.properties.generated

class Visibility private constructor(override val value: String) : LayerProperty {

  override fun equals(other: Any?) = other is Visibility && value == other.value

  override fun hashCode() = value.hashCode()

  override fun toString() = "Visibility(value=$value)"

  companion object {

    @Suppress("unused")
    @JvmField
    val VISIBLE = Visibility("visible")

    @Suppress("unused")
    @JvmField
    val NONE = Visibility("none")

    @JvmStatic
    fun valueOf(value: String): Visibility = when (value) {
      "VISIBLE" -> VISIBLE
      "NONE" -> NONE
      else -> throw RuntimeException("Visibility.valueOf does not support [$value]")
    }
  }
}
