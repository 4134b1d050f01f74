// Stand-in for the cross-promotion SDK's promoted-app model: the fields the app reads.
package smarttools.bananaone.data.model

class DudeModel(
    val package_name: String?,
    val link: String?
)
