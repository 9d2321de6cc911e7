package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * The intent a tour step launches: an explicit [activityClassName], or an implicit [action] with
 * [data] and [categories]; [extras] are string extras. Every field is optional.
 */
@Serializable
data class TourIntentSpec(
  val activityClassName: String? = null,
  val action: String? = null,
  val data: String? = null,
  val categories: List<String> = emptyList(),
  val extras: Map<String, String> = emptyMap(),
)
