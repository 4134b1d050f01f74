// Stand-in for the ad SDK's callback (called under its shortened name): an ad gate calls it when the
// gate is passed. The app's screens also name it PlayerListener.
package j.a.c.b

interface a {
    fun a(isPlaying: Boolean)
}
