// Stand-in for the app's HTTP backend: the launch ad and the boot config.
package backend

object AppEndpoints {

    fun register() {
        Backend.route("/app/startup") { Backend.state.launch }
        Backend.route("/app/config") { Backend.state.bootConfig }
    }
}
