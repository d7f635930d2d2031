/*
 * Holds the two source tile scheme values, "xyz" and "tms", as shared instances compared by their
 * string.
 */
package com.mapbox.maps.extension.style.sources.generated

class Scheme private constructor(val value: String) {

  override fun equals(other: Any?) = other is Scheme && value == other.value

  override fun hashCode() = value.hashCode()

  override fun toString() = "Scheme(value=$value)"

  companion object {

    @JvmField
    val XYZ = Scheme("xyz")

    @JvmField
    val TMS = Scheme("tms")

    @JvmStatic
    fun valueOf(value: String): Scheme = when (value) {
      "XYZ" -> XYZ
      "TMS" -> TMS
      else -> throw RuntimeException("Scheme.valueOf does not support [$value]")
    }
  }
}
