/*
 * Collects an email and secret, posts them as a JSON body through Volley, and reports success to
 * the parent fragment manager under the LoginResult key. A progress dialog is shown while the
 * request is set up and in flight, and it is hidden on each outcome. On failure a snackbar appears
 * and the dialog stays open for another try. The request queue is created on the first login and
 * stopped in onDestroy.
 */
package dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import app.ui.AppFragment
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.eldator.monny.android.R
import app.extensions.hideKeyboard
import money.showProgressDialog
import org.json.JSONObject

class LoginDialog : AppFragment() {
  lateinit var emailEditText: EditText
  lateinit var secretEditText: EditText
  /**
   * Created lazily on the first login click and reused for later clicks; null again after
   * onDestroy.
   */
  private var requestQueue: RequestQueue? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window?.apply {
      requestFeature(Window.FEATURE_NO_TITLE)
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val rootView = inflater.inflate(R.layout.dialog_login, container, false)

    emailEditText = rootView.findViewById(R.id.login_email)!!
    secretEditText = rootView.findViewById(R.id.login_secret)!!

    rootView.findViewById<ImageView>(R.id.dialog_close)!!.setOnClickListener(::onCloseClicked)
    rootView.findViewById<AppCompatButton>(R.id.button_cancel)!!.setOnClickListener(::onCancelClicked)
    rootView.findViewById<AppCompatButton>(R.id.button_login)!!.setOnClickListener(::onLoginClicked)

    return rootView
  }

  override fun onStop() {
    hideKeyboard()
    super.onStop()
  }

  override fun onDestroy() {
    requestQueue?.stop()
    requestQueue = null
    super.onDestroy()
  }

  fun onCloseClicked(view: View) {
    dismiss()
  }

  fun onCancelClicked(view: View) {
    dismiss()
  }

  fun onLoginClicked(view: View) {
    // Only empty fields are rejected; whitespace-only input passes and is sent.
    if (emailEditText.text.isEmpty() || secretEditText.text.isEmpty()) {
      showSnackbar("Please input login data", -1)
      return
    }

    hideKeyboard()
    try {
      showProgressDialog(true)
      // The elvis with also stores the new queue, so repeated clicks reuse one queue.
      val queue: RequestQueue = requestQueue ?: Volley.newRequestQueue(requireContext()).also { requestQueue = it }
      val url = Uri.parse("https://api.example/androidPremiumActivation")
        .buildUpon()
        .build()
        .toString()

      val requestBody = JSONObject()
      requestBody.put("email", emailEditText.text)
      requestBody.put("secret", secretEditText.text)
      requestBody.put("source", "android")

      // The request runs asynchronously. Only synchronous errors, such as creating the queue or
      // building the body, reach the catch; network and HTTP errors go to onLoginFailed.
      queue.add(
        JsonObjectRequest(
          Request.Method.POST,
          url,
          requestBody,
          ::onLoginSucceeded,
          ::onLoginFailed,
        )
      )
    } catch (e: Exception) {
      showProgressDialog(false)
      showSnackbar(e.toString(), -1)
    }
  }

  /**
   * The response body is ignored. Any reply Volley can parse as a JSON object counts as success,
   * while a non-JSON body is delivered to onLoginFailed.
   */
  fun onLoginSucceeded(response: JSONObject) {
    showProgressDialog(false)
    // Only a positive result is ever posted; failures send nothing, so listeners never receive ok
    // as false.
    parentFragmentManager.setFragmentResult("LoginResult", bundleOf("ok" to true))
    dismiss()
  }

  fun onLoginFailed(error: VolleyError) {
    showProgressDialog(false)
    // The text fields keep their contents, so the user can correct them and retry.
    showSnackbar("Invalid data", -1)
  }
}
