// Stand-in (stubs/android): Compose's Android test rule. The activity is launched under Robolectric
// through the served ActivityScenarioRule; composition, layout, clocks, semantics and pixels are the
// desktop compose test's, sized and scaled from the activity's configuration (Robolectric qualifiers).
package androidx.compose.ui.test.junit4

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.MainTestClock
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.runDesktopComposeUiTest
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.test.ext.junit.rules.ActivityScenarioRule
import kotlin.math.roundToInt
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

inline fun <reified A : ComponentActivity> createAndroidComposeRule():
    AndroidComposeTestRule<ActivityScenarioRule<A>, A> =
    AndroidComposeTestRule(ActivityScenarioRule(A::class.java)) { rule ->
        var activity: A? = null
        rule.scenario.onActivity { activity = it }
        checkNotNull(activity) { "Activity was not launched" }
    }

@OptIn(ExperimentalTestApi::class)
class AndroidComposeTestRule<R : TestRule, A : ComponentActivity>(
    val activityRule: R,
    private val activityProvider: (R) -> A,
) : TestRule, SemanticsNodeInteractionsProvider {
    private var test: ComposeUiTest? = null
    private val composeTest: ComposeUiTest
        get() = checkNotNull(test) { "The rule's statement is not running" }

    // The launched activity, kept so that code on the compose UI thread (off Android's main thread) can reach it.
    private var launched: A? = null

    val activity: A
        get() = launched ?: activityProvider(activityRule)

    val mainClock: MainTestClock
        get() = composeTest.mainClock

    /** Runs [base] inside the launched activity and a desktop compose test the size of its screen. */
    override fun apply(base: Statement, description: Description): Statement {
        val compose = object : Statement() {
            override fun evaluate() {
                launched = activityProvider(activityRule)
                val configuration = activity.resources.configuration
                val density = activity.resources.displayMetrics.density
                runDesktopComposeUiTest(
                    width = (configuration.screenWidthDp * density).roundToInt(),
                    height = (configuration.screenHeightDp * density).roundToInt(),
                ) {
                    test = this
                    try {
                        base.evaluate()
                    } finally {
                        test = null
                        launched = null
                    }
                }
            }
        }
        return activityRule.apply(compose, description)
    }

    /** Sets [composable] as the content, with the Android composition locals taken from the activity. */
    fun setContent(composable: @Composable () -> Unit) {
        val activity = activity
        val host = ComposeHostView(activity, this)
        activity.setContentView(host)
        val resources = activity.resources
        val configuration = resources.configuration
        val direction = if (configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) LayoutDirection.Rtl else LayoutDirection.Ltr
        composeTest.setContent {
            CompositionLocalProvider(
                LocalContext provides activity,
                LocalConfiguration provides configuration,
                LocalView provides host,
                LocalDensity provides Density(resources.displayMetrics.density, configuration.fontScale),
                LocalLayoutDirection provides direction,
                content = composable,
            )
        }
    }

    fun <T> runOnUiThread(action: () -> T): T = composeTest.runOnUiThread(action)

    /** The recomposer of the desktop test's scene (its private frame recomposer's). */
    internal val recomposer: Recomposer
        get() {
            fun field(owner: Any, name: String): Any =
                generateSequence<Class<*>>(owner.javaClass) { it.superclass }.first { c -> c.declaredFields.any { it.name == name } }
                    .getDeclaredField(name).apply { isAccessible = true }.get(owner)
            return field(field(composeTest, "frameRecomposer"), "recomposer") as Recomposer
        }

    fun waitForIdle() = composeTest.waitForIdle()

    override fun onNode(matcher: SemanticsMatcher, useUnmergedTree: Boolean): SemanticsNodeInteraction =
        composeTest.onNode(matcher, useUnmergedTree)

    override fun onAllNodes(matcher: SemanticsMatcher, useUnmergedTree: Boolean): SemanticsNodeInteractionCollection =
        composeTest.onAllNodes(matcher, useUnmergedTree)
}

/** The view LocalView hands out: it sits in the activity's window and stands for the compose scene. */
class ComposeHostView internal constructor(context: Context, val composeRule: SemanticsNodeInteractionsProvider) :
    FrameLayout(context), ViewRootForTest {
    override val view: View
        get() = this
}
