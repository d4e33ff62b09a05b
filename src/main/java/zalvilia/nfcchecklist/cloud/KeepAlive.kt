/*
 * Works out how many tag mappings the current subscriptions allow and publishes that number
 * through mappingsCount. Each subscription maps a plan key to an end time in epoch milliseconds.
 * Each known key whose end time is still ahead adds its fixed amount to a base of 2. The count is
 * computed at construction only when subscriptions is non-null, so later changes need an explicit
 * updateMappingsCount call.
 */
package zalvilia.nfcchecklist.cloud

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

data class KeepAlive(var subscriptions: HashMap<String, Number>? = null) {

	// LiveData
	val mappingsCount = MediatorLiveData<Int>().apply {
		// A permanent no-op observer keeps this LiveData active without a lifecycle owner.
		observeForever({})
	}
	val tenTagsKey = "ten_tags"
	val twentyTagsKey = "twenty_tags"
	val fiftyTagsKey = "fifty_tags"
	val hundredTagsKey = "hundred_tags"
	val fiveHundredTagsKey = "five_hundred_tags"
	val hundredFiftyTagsSixMonthsKey = "hundred_fifty_tags_six_months"
	val fiftyTagsOneYearKey = "fifty_tags_one_year"

	private val updatingMappingsCount = MutableLiveData(false)


	init {
		subscriptions?.let {
			updateMappingsCount()
		}
	}


	private companion object {
		/**
		 * An end time equal to the current time already counts as expired.
		 */
		fun isStillValid(endDate: Long): Boolean {
			return (System.currentTimeMillis() < endDate)
		}
	}


	fun updateMappingsCount() {
		var count: Int
		try {
			// Example: valid ten_tags and hundred_tags plus an expired fifty_tags give 2 + 10 +
			// 100 = 112. Unknown keys add nothing.
			count = 2 // Base count without subscriptions
			subscriptions?.forEach {
				if (it.key == tenTagsKey) {
					if (isStillValid(it.value.toLong()))
						count += 10
				} else if (it.key == twentyTagsKey) {
					if (isStillValid(it.value.toLong()))
						count += 20
				} else if (it.key == fiftyTagsKey || it.key == fiftyTagsOneYearKey) {
					if (isStillValid(it.value.toLong()))
					count += 50
				} else if (it.key == hundredTagsKey) {
					if (isStillValid(it.value.toLong()))
						count += 100
				} else if (it.key == hundredFiftyTagsSixMonthsKey) {
					if (isStillValid(it.value.toLong()))
					count += 150
				} else if (it.key == fiveHundredTagsKey) {
					if (isStillValid(it.value.toLong()))
						count += 500
				}
			}
		} catch (e: Throwable) {
			e.printStackTrace()
			// Any error during the loop publishes 0, which is below the base of 2.
			count = 0
		}
		// postValue can be called from any thread, but the value is applied later on the main
		// thread.
		mappingsCount.postValue(count)
	}
}
