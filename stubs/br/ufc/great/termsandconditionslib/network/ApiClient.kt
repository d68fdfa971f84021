// Stands in for the terms library's ApiClient and the terms server behind it (not served, not
// reachable): it answers from the documents it holds per package, the class-path resources
// "<package>.terms.txt" and "<package>.privacy.txt" beside this file, whose first line is
// "version: <v>" and the rest the text. For a package with no documents the answer fails.
package br.ufc.great.termsandconditionslib.network

import java.io.FileNotFoundException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith

object ApiClient {
    private val apis = Apis()

    fun getApis(): Apis = apis

    class Apis {
        fun getTerms(app: String, packageName: String) = answer(packageName, "terms", false)
        fun getPrivacy(app: String, packageName: String) = answer(packageName, "privacy", false)
        fun getTermsVersion(app: String, packageName: String) = answer(packageName, "terms", true)
        fun getPrivacyVersion(app: String, packageName: String) = answer(packageName, "privacy", true)

        private fun answer(packageName: String, document: String, version: Boolean): Deferred<String> =
            CompletableDeferred<String>().apply {
                completeWith(runCatching {
                    val name = "$packageName.$document.txt"
                    val content = (ApiClient::class.java.getResourceAsStream(name)
                        ?: throw FileNotFoundException("No $document held for $packageName"))
                        .bufferedReader().use { it.readText() }
                    if (version) content.substringBefore('\n').substringAfter(':').trim()
                    else content.substringAfter('\n').trim()
                })
            }
    }
}
