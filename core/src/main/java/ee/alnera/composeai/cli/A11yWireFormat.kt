/*
 * Shared constants for the a11y payload schema tag and the ATF-unavailable report status.
 */
package ee.alnera.composeai.cli

internal const val A11Y_PAYLOAD_SCHEMA_V1 = "compose-preview-data-a11y/v1"
internal const val A11Y_REPORT_STATUS_ATF_UNAVAILABLE = "atf-unavailable"
