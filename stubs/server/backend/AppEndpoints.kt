// Stand-in for the app's HTTP backend: the launch ad.
package backend

object AppEndpoints {

    fun register() {
        Backend.route("/app/startup") { Backend.state.launch }
    }
}
