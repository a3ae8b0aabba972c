/*
 * Tracks the selected brand and venue ids through Preference, both defaulting to "0", and caches
 * the user's brand list in memory. getBrandList answers from the cache once a fetch has succeeded
 * and otherwise requests the list from UserClient. logout resets both ids and marks the cache
 * stale, so the next call fetches again.
 */
package com.ralnofen.lib_common.account

import com.ralnofen.lib_common.net.api.UserClient
import com.ralnofen.lib_common.net.response.BrandInfo
import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.Preference

class BrandVenueMgr {

  companion object {
    val INSTANCE = BrandVenueMgr()
  }

  private var currentBrandId: String by Preference("current_brand_id", "0")
  private var currentVenueId: String by Preference("current_venue_id", "0")

  private var isInitialized = false

  private var brandList = mutableListOf<BrandInfo>()

  fun getBrandId() = currentBrandId

  fun getVenueId() = currentVenueId

  /**
   * On an invalid response or an error, the listener is never called and isInitialized stays
   * false, so a later getBrandList tries again.
   */
  private fun getBrandInfoList(listener: BrandListener?) {
    UserClient.INSTANCE.getUserBrandInfo()
        .subscribe({ response ->
          if (response.isValid()) {
            brandList.clear()
            brandList.addAll(response.data)
            isInitialized = true
            listener?.onGetBrandListSuccess(brandList)
          } else {
            LogUtils.d(response.error)
          }
        }, { e ->
          LogUtils.e("Failed get brand info.Case by ${e.message}")
          e.printStackTrace()
        })
  }

  fun getBrandList(listener: BrandListener) {
    if (isInitialized) {
      listener.onGetBrandListSuccess(brandList)
    } else {
      getBrandInfoList(listener)
    }
  }

  fun getCachedData(): List<BrandInfo> {
    // Returns the live list, which the next successful fetch clears and refills.
    return brandList
  }

  interface BrandListener {
    fun onGetBrandListSuccess(list: List<BrandInfo>)
  }

  fun setCurrentBrand(brandId: String, venueId: String) {
    currentBrandId = brandId
    currentVenueId = venueId
  }

  fun logout() {
    setCurrentBrand("0", "0")
    isInitialized = false
  }
}
