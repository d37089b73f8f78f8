package com.tortavio.chickenpiano.ui

import androidx.appcompat.app.AppCompatActivity

/** The privacy policy screen that MainActivityKotlin opens. */
class PrivacyPolicyActivity : AppCompatActivity()
