/* Stand-in for Firebase's Kotlin entry object (the served client can't start under Robolectric):
   the receiver of extensions such as Firebase.remoteConfig. */
package com.google.firebase.ktx

object Firebase
