package com.syvovio.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.ui.theme.Amber
import com.syvovio.app.ui.theme.AmberDim
import com.syvovio.app.ui.theme.Green
import com.syvovio.app.ui.theme.GreenDim
import com.syvovio.app.ui.theme.Ink
import com.syvovio.app.ui.theme.InkSoft
import com.syvovio.app.ui.theme.LineColor
import com.syvovio.app.ui.theme.PaperDim
import com.syvovio.app.ui.theme.Primary
import com.syvovio.app.ui.theme.Stamp
import com.syvovio.app.ui.theme.StampDim
import com.syvovio.app.ui.theme.White

private val CardShape = RoundedCornerShape(12.dp)

/** Small upper-case label above a title. */
@Composable
fun Eyebrow(text: String) {
    Text(text.uppercase(), style = MaterialTheme.typography.labelSmall, color = Primary)
}

@Composable
fun ScreenTitle(text: String) {
    Text(text, style = MaterialTheme.typography.headlineSmall, color = Ink, modifier = Modifier.padding(bottom = 12.dp))
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = Primary, contentColor = White),
    ) { Text(text, fontWeight = FontWeight.SemiBold) }
}

@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    OutlinedButton(onClick = onClick, modifier = modifier.fillMaxWidth(), enabled = enabled) {
        Text(text, color = if (enabled) Ink else InkSoft, fontWeight = FontWeight.SemiBold)
    }
}

/** A white card row: title, optional subtitle and detail, optional leading and trailing content. */
@Composable
fun ListRow(
    title: String,
    subtitle: String? = null,
    detail: String? = null,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        modifier.fillMaxWidth()
            .background(White, CardShape)
            .border(1.dp, LineColor, CardShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            leading()
            Spacer(Modifier.width(10.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Ink)
            subtitle?.let { Text(it, fontSize = 11.sp, color = InkSoft) }
            detail?.let { Text(it, fontSize = 10.5.sp, color = InkSoft) }
        }
        trailing?.invoke(this)
    }
}

@Composable
fun SectionLabel(text: String, trailing: String? = null) {
    Row(Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text.uppercase(), style = MaterialTheme.typography.labelMedium, color = Ink, modifier = Modifier.weight(1f))
        trailing?.let { Text(it, fontSize = 11.sp, color = InkSoft) }
    }
}

@Composable
fun StatusBadge(text: String, tone: BadgeTone) {
    val (bg, fg) = when (tone) {
        BadgeTone.GREEN -> GreenDim to Green
        BadgeTone.AMBER -> AmberDim to Amber
        BadgeTone.STAMP -> StampDim to Stamp
    }
    Text(
        text,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.SemiBold,
        color = fg,
        modifier = Modifier.background(bg, RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 3.dp),
    )
}

/** A figure with its label; [emphasized] fills the card with a tint of [accent]. */
@Composable
fun StatCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    accent: Color? = null,
    emphasized: Boolean = false,
    content: @Composable () -> Unit = {},
) {
    val color = accent ?: Ink
    Column(
        modifier
            .background(if (emphasized) color.copy(alpha = 0.08f) else White, CardShape)
            .border(1.dp, if (emphasized) color else LineColor, CardShape)
            .padding(12.dp),
    ) {
        Text(label, fontSize = 11.sp, color = InkSoft)
        Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = color)
        content()
    }
}

@Composable
fun SegmentedTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().background(PaperDim, CardShape).padding(3.dp)) {
        tabs.forEachIndexed { i, label ->
            Box(
                Modifier.weight(1f)
                    .background(if (i == selected) White else PaperDim, RoundedCornerShape(9.dp))
                    .clickable { onSelect(i) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold, color = if (i == selected) Ink else InkSoft)
            }
        }
    }
}

/** Eyebrow and title on the left, the notification bell with its unread count on the right. */
@Composable
fun ScreenHeaderWithBell(eyebrow: String, title: String, unreadCount: Int, onBellClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Eyebrow(eyebrow)
            Text(title, style = MaterialTheme.typography.headlineSmall, color = Ink)
        }
        IconButton(onClick = onBellClick) {
            BadgedBox(badge = { if (unreadCount > 0) Badge { Text(unreadCount.toString()) } }) {
                Icon(Icons.Filled.Notifications, contentDescription = "Notifikasi", tint = Ink)
            }
        }
    }
}

@Composable
fun SyvoVioBottomBar(items: List<NavItemSpec>, selectedRoute: String?, onTabClick: (String) -> Unit) {
    NavigationBar(containerColor = White) {
        items.forEach { item ->
            NavigationBarItem(
                selected = item.route == selectedRoute,
                onClick = { onTabClick(item.route) },
                icon = { Icon(item.icon, contentDescription = null) },
                label = { Text(item.label) },
            )
        }
    }
}

/** Dashed-style tap target for attaching a photo. */
@Composable
fun UploadBox(label: String, onClick: () -> Unit) {
    Box(
        Modifier.fillMaxWidth().background(PaperDim, CardShape).border(1.dp, LineColor, CardShape)
            .clickable(onClick = onClick).padding(vertical = 18.dp, horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) { Text(label, fontSize = 12.sp, color = InkSoft) }
}

/** A labelled slot of a filter panel. */
@Composable
fun FilterField(label: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(modifier.padding(bottom = 8.dp)) {
        Text(label.uppercase(), style = MaterialTheme.typography.labelSmall, color = InkSoft, modifier = Modifier.padding(bottom = 4.dp))
        content()
    }
}

@Composable
fun FilterBox(label: String, onClick: () -> Unit) {
    Text(
        label,
        fontSize = 12.sp,
        color = Ink,
        modifier = Modifier.fillMaxWidth().background(White, RoundedCornerShape(9.dp))
            .border(1.dp, LineColor, RoundedCornerShape(9.dp)).clickable(onClick = onClick).padding(10.dp),
    )
}

/** A [FilterBox] whose (label, value) options open below it, in the layout. */
@Composable
fun <T> FilterDropdown(label: String, options: List<Pair<String, T>>, onSelect: (T) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Column {
        FilterBox(label) { open = !open }
        if (open) {
            Column(Modifier.fillMaxWidth().background(White, RoundedCornerShape(9.dp)).border(1.dp, LineColor, RoundedCornerShape(9.dp))) {
                options.forEach { (text, value) ->
                    DropdownMenuItem(text = { Text(text) }, onClick = { open = false; onSelect(value) })
                }
            }
        }
    }
}

/** Top row of a tab screen: extra actions, then the bell with its unread count. */
@Composable
fun TopBar(notificationCount: Int, onNotifications: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Spacer(Modifier.weight(1f))
        actions()
        IconButton(onClick = onNotifications) {
            BadgedBox(badge = { if (notificationCount > 0) Badge { Text(notificationCount.toString()) } }) {
                Icon(Icons.Filled.Notifications, contentDescription = "Notifikasi", tint = Ink)
            }
        }
    }
}

@Composable
fun PageHeader(title: String, subtitle: String) {
    Column(Modifier.padding(bottom = 12.dp)) {
        Text(title, style = MaterialTheme.typography.headlineSmall, color = Ink)
        Text(subtitle, fontSize = 12.sp, color = InkSoft)
    }
}

@Composable
fun SearchIcon(modifier: Modifier = Modifier) {
    Icon(Icons.Filled.Search, contentDescription = "Cari", tint = Ink, modifier = modifier)
}

@Composable
fun MoreIcon() {
    Icon(Icons.Filled.MoreVert, contentDescription = "Menu lainnya", tint = Ink)
}

@Composable
fun CloseSmallIcon() {
    Icon(Icons.Filled.Close, contentDescription = "Hapus", tint = InkSoft, modifier = Modifier.size(18.dp))
}

@Composable
fun ShoppingBasketGlyph() {
    Icon(Icons.Filled.ShoppingBasket, contentDescription = "Mulai Collect", tint = White)
}

@Composable
fun SmallIconButton(icon: ImageVector, tint: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Icon(icon, contentDescription = icon.name.substringAfterLast('.'), tint = tint)
    }
}

/** A flat search field; [iconBox] puts the leading icon on a tinted square. */
@Composable
fun PaperField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    iconBox: Boolean = false,
    icon: @Composable () -> Unit = {},
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder) },
        singleLine = true,
        leadingIcon = {
            Box(
                if (iconBox) Modifier.size(32.dp).background(PaperDim, RoundedCornerShape(8.dp)) else Modifier,
                contentAlignment = Alignment.Center,
            ) { icon() }
        },
        colors = TextFieldDefaults.colors(focusedContainerColor = White, unfocusedContainerColor = White),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** The image over the whole screen; a tap closes it. */
@Composable
fun FullScreenImageViewer(model: String, contentDescription: String, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss), contentAlignment = Alignment.Center) {
            AsyncImage(model = model, contentDescription = contentDescription, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxWidth())
        }
    }
}

/** List screen header: title, filter summary, search / filter / more buttons and the bell. */
@Composable
fun ListHeaderBar(
    title: String,
    filterSummary: String,
    onSummaryClick: () -> Unit,
    onToggleSearch: () -> Unit,
    onToggleFilter: () -> Unit,
    onMoreClick: () -> Unit,
    unreadNotifications: Int,
    onOpenNotifications: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.headlineSmall, color = Ink)
            Text(filterSummary, fontSize = 11.sp, color = InkSoft, modifier = Modifier.clickable(onClick = onSummaryClick))
        }
        IconButton(onClick = onToggleSearch) { SearchIcon() }
        IconButton(onClick = onToggleFilter) { Icon(Icons.Filled.FilterList, contentDescription = "Filter", tint = Ink) }
        IconButton(onClick = onMoreClick) { MoreIcon() }
        TopBar(unreadNotifications, onOpenNotifications)
    }
}

@Composable
fun ListMoreMenu(expanded: Boolean, onDismiss: () -> Unit, hasActiveFilters: Boolean, onResetFilter: () -> Unit) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        DropdownMenuItem(
            text = { Text("Reset semua filter") },
            enabled = hasActiveFilters,
            onClick = { onDismiss(); onResetFilter() },
        )
    }
}

@Composable
fun ListCountBar(countLabel: String, ascending: Boolean, onToggleSort: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(countLabel, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Ink, modifier = Modifier.weight(1f))
        Row(Modifier.clickable(onClick = onToggleSort), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.SwapVert, contentDescription = null, tint = InkSoft, modifier = Modifier.size(16.dp))
            Text(if (ascending) "Terlama" else "Terbaru", fontSize = 11.sp, color = InkSoft)
        }
    }
}
