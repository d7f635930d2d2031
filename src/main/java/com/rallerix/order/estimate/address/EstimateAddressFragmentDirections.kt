/*
 * Provides the navigation actions that lead out of the estimate address screen. Three companion
 * factories return argument-free ActionOnlyNavDirections. toEstimateList wraps EstimateListParams
 * in a private NavDirections that writes them into a Bundle under the key "estimateListParams".
 * Equality and hashing of that action depend only on the wrapped params.
 */
package com.rallerix.order.estimate.address

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.models.EstimateListParams
import java.io.Serializable

class EstimateAddressFragmentDirections {
  companion object {
    fun toOrder(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentEstimateAddress_to_fragmentOrder)

    fun toFavoriteCorporations(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentEstimateAddress_to_fragmentFavoriteCorporations)

    fun toEstimateList(estimateListParams: EstimateListParams): NavDirections =
        ToEstimateListAction(estimateListParams)

    fun toFavoriteList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentEstimateAddress_to_fragmentFavoriteList)
  }

  /**
   * Holds the params until the navigation component asks for the action id and the arguments.
   */
  private class ToEstimateListAction(
    private val estimateListParams: EstimateListParams
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_fragmentEstimateAddress_to_fragmentEstimateList

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The type test runs on every getArguments call. Parcelable is tested first, so a params
        // type that implements both interfaces is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(EstimateListParams::class.java)) {
          result.putParcelable("estimateListParams",
              this.estimateListParams as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(EstimateListParams::class.java)) {
          result.putSerializable("estimateListParams",
              this.estimateListParams as Serializable)
        } else {
          // If the params type implements neither interface, the failure only appears when the
          // arguments are requested, not when the action is created.
          throw UnsupportedOperationException(EstimateListParams::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * The action id is the same for every instance, so two actions are equal exactly when their
     * params are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other == null || other !is ToEstimateListAction) {
        return false
      }
      if (estimateListParams != other.estimateListParams) {
        return false
      }
      return true
    }

    /**
     * Hashes only the params, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
      return estimateListParams.hashCode()
    }

    override fun toString(): String {
      return "ActionFragmentEstimateAddressToFragmentEstimateList(estimateListParams=" +
          "$estimateListParams)"
    }
  }
}
