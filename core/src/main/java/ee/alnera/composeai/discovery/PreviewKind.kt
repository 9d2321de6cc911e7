package ee.alnera.composeai.discovery

/**
 * What kind of render a discovered preview method resolves to.
 */
enum class PreviewKind {
  /**
   * Base Compose UI preview; the kinds from TILE onward select other renderers for the same
   * discovered method.
   */
  COMPOSE,
  TILE,
  NOTIFICATION,
  GLANCE_APPWIDGET,
  XR_SUBSPACE,
  /** Lottie animation preview. */
  LOTTIE,
  /** SVG vector-graphic preview. */
  SVG,
  /** External catalog application preview. */
  CATALOG,
  /** Material3 theme-gallery preview. */
  THEME_CATALOG,
  /** Wear Material3 theme-gallery preview. */
  WEAR_THEME_CATALOG,
  /** Component-activity preview. */
  ACTIVITY,
  /** Multi-route app-tour preview. */
  APP_TOUR,
}
