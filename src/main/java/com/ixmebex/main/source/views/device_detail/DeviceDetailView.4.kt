package com.ixmebex.main.source.views.device_detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.resources.theme.Theme

@Composable
fun TableHeader(text:String,subText:String){
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Centering applies within the fixed 80.dp width; the Column's Start alignment only places
        // the block.
        Text(text = text,
            modifier = Modifier.width(80.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = Theme.Fonts.poppinsBoldSmall
        )
        Text(text = subText,
            modifier = Modifier.width(80.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = Theme.Fonts.poppinsRegularSmall
        )
    }
}

@Composable
fun TableCell(text:String,textColor:Color){
    // Same 80.dp width as TableHeader so each cell lines up under its header; change both
    // together.
    Text(text = text,
        modifier = Modifier.width(80.dp),
        color = textColor,
        textAlign = TextAlign.Center,
        style = Theme.Fonts.poppinsMediumSmall
    )
}

@Preview
@Composable
fun DeviceDetailViewPreview(){
    MainTheme(false) {
        // Preview uses no device and an empty chart, so the content must accept null and empty
        // values.
        DeviceDetailViewContent(null,SparklineData())
    }
}

/**
 * Defaults describe an empty chart, with both bounds shown as "0".
 */
data class SparklineData(
    val chartValues:List<Float> = emptyList(),
    val minimumValue:String = "0",
    val maximumValue:String = "0"
)
