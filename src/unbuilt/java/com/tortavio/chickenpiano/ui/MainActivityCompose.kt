/*
 * Shows a name as 22 sp text with 22 dp padding, centred horizontally in a Column. GreetingPreview
 * wraps Greeting in BaseTheme so it can be rendered in the IDE preview.
 */
package com.tortavio.chickenpiano.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavio.chickenpiano.ui.theme.BaseTheme

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Column(verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = name,
            modifier = modifier.padding(22.dp),
            fontSize = 22.sp
        )

    }
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    BaseTheme {
        // This Column fills the preview and pads it by 20 dp, and Greeting then adds its own 22 dp
        // around the text.
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Greeting("Android")
        }
    }
}
