package ee.alnera.composeai.data.pseudolocale

/** Android's pseudolocales: accented English (`en-XA`) and mirrored bidi Arabic (`ar-XB`). */
enum class Pseudolocale(val tag: String, val baseTag: String, val isRtl: Boolean) {
  ACCENTED("en-XA", "en", false),
  BIDI("ar-XB", "ar", true);

  companion object {
    fun fromTag(tag: String?): Pseudolocale? =
      entries.firstOrNull { it.tag.equals(tag?.replace('_', '-')?.replace("-r", "-"), ignoreCase = true) }
  }
}

/** Reading direction of a locale tag (`ar`, `he-IL`, `fa-rIR`, `b+ur`...). */
object LocaleDirection {
  private val RTL_LANGUAGES = setOf("ar", "dv", "fa", "he", "iw", "ku", "ps", "sd", "ug", "ur", "yi")

  fun isRtl(tag: String?): Boolean {
    if (tag.isNullOrBlank()) return false
    val language = tag.removePrefix("b+").split('-', '_', '+').first().lowercase()
    return language in RTL_LANGUAGES
  }
}
