// Stand-in for the ad SDK's callback: an ad gate (PlayerService.runWithCallback,
// BaseScreenActivity.continueWith) calls it when the gate is passed.
package shared.core.app

interface AdCallback {
    fun onAdFinished(result: Boolean)
}
