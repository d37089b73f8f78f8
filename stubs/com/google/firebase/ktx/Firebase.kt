// Stand-in for Firebase (analytics service, not served here): the object that the ktx extensions
// hang on.
package com.google.firebase.ktx

object Firebase
