package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * One parameter of a discovered target function.
 */
@Serializable
public data class TargetParameter(
  val name: String,
  val type: String,
  val typeFqn: String? = null,
  val hasDefault: Boolean = false,
  val composableSlot: Boolean = false,
  val composableSlotReceiver: String? = null,
  val nullable: Boolean = false,
  val noArgConstructible: Boolean = false,
  val noArgFactory: String? = null,
  val scopeDslReceiver: String? = null,
  val lambdaReturnTypeFqn: String? = null,
)
