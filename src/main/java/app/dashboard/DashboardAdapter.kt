/*
 * Renders the dashboard list for one category type: each DashboardListItem becomes a header,
 * entry, placeholder, date separator, "more" row or native ad row, and the list contents pass
 * through ListAdapter with ItemDiffCallback. The item's DashboardItemType ordinal is the view
 * type, so onCreateViewHolder picks the layout and holder class from it, and onBindViewHolder
 * casts the item to the subclass that holder expects. Clicks are handed back to the owning
 * ExpenseListFragment, which opens entries, toggles headers, opens the category picker or
 * navigates back. Header padding and both header gradients are computed once and then shared by
 * every header holder this adapter creates.
 */
package app.dashboard

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import androidx.core.content.ContextCompat
import app.databinding.DashboardListDateBinding
import app.databinding.DashboardListEmptyBinding
import app.databinding.DashboardListEntryExpandedBinding
import app.databinding.DashboardListEntryHeaderBinding
import app.databinding.DashboardListEntryMoreBinding
import app.databinding.DashboardListNativeAdBinding
import app.util.DateFormatUtils
import app.util.MoneyFormatter
import com.eldator.monny.android.R
import com.eldator.monny.android.controller.ExpenseListFragment
import model.CategoryType
import app.extensions.ItemDiffCallback

internal class DashboardAdapter constructor(
    private val categoryType: CategoryType,
    private val fragment: ExpenseListFragment
) : ListAdapter<DashboardListItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    /**
     * Income uses the green color and every other category type the red one; it colors the
     * expanded header text, its gradient start and the entry amounts.
     */
    val colorRes = when (categoryType) {
        CategoryType.Income -> R.color.mn_green2
        else -> R.color.mn_red
    }

    /**
     * Read from the dimension resource and truncated to Int on the first header bind, then reused
     * by every later header bind.
     */
    private var cachedPadding: Int? = null
    /**
     * Built on the first expanded header bind from that bind's text color; since colorRes is fixed
     * for the adapter, later expanded headers reuse it unchanged.
     */
    private var expandedGradient: LinearGradient? = null
    /**
     * Stays null until a collapsed header is bound with a measured date view, so the gradient
     * length matches the laid-out text height.
     */
    private var collapsedGradient: LinearGradient? = null
    /**
     * Milliseconds for the header arrow rotation.
     */
    private val animDuration = 150L

    /**
     * Returning the ordinal ties each view type to an enum position; onCreateViewHolder compares
     * against the same ordinals, so both sides stay in step if the enum order changes.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    /**
     * The casts rely on each item's type matching its subclass, which the DashboardListItem
     * constructors fix, so a holder created for a type always receives the matching item class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is HeaderViewHolder -> {
                holder.bind(item as DashboardListItem.HeaderItem)
            }
            is EntryViewHolder -> {
                holder.bind(item as DashboardListItem.EntryItem)
            }
            is EntryPlaceholderViewHolder -> {
                // Needs no item data: its text depends only on the adapter's categoryType.
                holder.bind()
            }
            is CycleSeparatorViewHolder -> {
                holder.bind(item as DashboardListItem.CycleSeparatorItem)
            }
            is MoreViewHolder -> {
                // The "more" row shows fixed content and only needs its click handler.
                holder.bind()
            }
            is NativeAdViewHolder -> {
                holder.bind(item as DashboardListItem.NativeAdItem)
            }
            is NativeAdMediumViewHolder -> {
                holder.bind(item as DashboardListItem.NativeAdMediumItem)
            }
        }
    }

    /**
     * NativeAd and NativeAdMedium inflate the same layout but get different holder classes; any
     * unknown view type falls back to a header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            DashboardItemType.Header.ordinal -> {
                val binding = DashboardListEntryHeaderBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                HeaderViewHolder(binding)
            }
            DashboardItemType.EntryPlaceholder.ordinal -> {
                val binding = DashboardListEmptyBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                EntryPlaceholderViewHolder(binding)
            }
            DashboardItemType.Entry.ordinal -> {
                val binding = DashboardListEntryExpandedBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                EntryViewHolder(binding)
            }
            DashboardItemType.CycleSeparator.ordinal -> {
                val binding = DashboardListDateBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                CycleSeparatorViewHolder(binding)
            }
            DashboardItemType.More.ordinal -> {
                val binding = DashboardListEntryMoreBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                MoreViewHolder(binding)
            }
            DashboardItemType.NativeAd.ordinal -> {
                val binding = DashboardListNativeAdBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                NativeAdViewHolder(binding)
            }
            DashboardItemType.NativeAdMedium.ordinal -> {
                val binding = DashboardListNativeAdBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                NativeAdMediumViewHolder(binding)
            }
            else -> {
                val binding = DashboardListEntryHeaderBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)

                HeaderViewHolder(binding)
            }
        }

    /**
     * Binds a date header row that toggles expansion of its day's entries.
     */
    private inner class HeaderViewHolder(
        private val binding: DashboardListEntryHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DashboardListItem.HeaderItem) {
            val context = itemView.context

            // Setup View OnClick, expand/collapse
            itemView.setOnClickListener {
                // Only the arrow is animated here, toward the opposite state (expanded goes to 0°,
                // collapsed to 180°); the item's expanded flag itself is not changed, the fragment
                // is told at the call below.
                if (item.expanded) {
                    binding.itemArrow.animate()
                        .setDuration(animDuration)
                        .rotation(0f)
                } else {
                    binding.itemArrow.animate()
                        .setDuration(animDuration)
                        .rotation(180f)
                }

                fragment.onExpenseItemSelected(item)
            }

            // Bind Header data
            binding.itemArrow.rotation = if (item.expanded) 180f else 0f
            // Shows either the header date or the "today" form, as DateFormatUtils decides.
            binding.itemDate.text = DateFormatUtils.formatDateOrToday(context, item.date)
            binding.itemAmount.text = MoneyFormatter.format2(item.sum)

            // The first bind loads and stores the padding; every later bind skips the resource
            // lookup.
            val padding = cachedPadding
                ?: context.resources.getDimension(R.dimen.entry_header_padding)
                    .toInt()
                    .also {
                        cachedPadding = it
                    }

            val bgResId: Int
            val textColor: Int
            // Both branches must assign bgResId and textColor before the shared styling below uses
            // them.
            val gradient: LinearGradient = if (item.expanded) {
                bgResId = R.drawable.bg_white_top_new
                textColor = ContextCompat.getColor(context, colorRes)

                // Vertical gradient from the category color at y=25 to white at y=200, clamped to
                // the end colors outside that span.
                expandedGradient ?: LinearGradient(
                    0f, 25f, 0f, 200f,
                    textColor,
                    Color.WHITE,
                    Shader.TileMode.CLAMP
                ).also { expandedGradient = it }
            } else {
                bgResId = R.drawable.bg_gray
                val gradientStart = ContextCompat.getColor(context, R.color.gradientStartGray)
                val gradientEnd = ContextCompat.getColor(context, R.color.gradientEndGray)
                // Collapsed headers use the gray gradient start as the solid color, which also
                // tints the arrow.
                textColor = gradientStart

                // itemDate's height at the first collapsed bind after layout sets the gradient
                // length for every later collapsed header.
                collapsedGradient ?: LinearGradient(
                    0f, 0f, 0f, binding.itemDate.height.toFloat(),
                    intArrayOf(gradientStart, gradientEnd),
                    floatArrayOf(0f, 1.0f),
                    Shader.TileMode.CLAMP
                ).also { if (binding.itemDate.height > 0) collapsedGradient = it }
            }

            // Padding is set after the background so the drawable's own padding does not replace
            // it.
            itemView.setBackgroundResource(bgResId)
            itemView.setPadding(padding, padding, padding, padding)
            binding.itemDate.setTextColor(textColor)
            // Date and amount draw with the same shader object, so their gradients line up with
            // each other.
            binding.itemDate.paint.shader = gradient
            binding.itemAmount.setTextColor(textColor)
            binding.itemAmount.paint.shader = gradient
            binding.itemArrow.setColorFilter(textColor)
        }
    }

    /**
     * Shows the empty-list hint row; a tap opens the category picker.
     */
    private inner class EntryPlaceholderViewHolder(
        private val binding: DashboardListEmptyBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            val context = itemView.context
            itemView.setOnClickListener {
                fragment.openCategoryPicker()
            }

            // Income lists show the income hint, all other types the expense hint.
            binding.text.setText(
                when (categoryType) {
                    CategoryType.Income -> {
                        context.getString(R.string.dashboard_input_inc_hint)
                    }
                    else -> {
                        context.getString(R.string.dashboard_input_exp_hint)
                    }
                }
            )
        }
    }

    /**
     * Binds one entry under an expanded header.
     */
    private inner class EntryViewHolder(
        private val binding: DashboardListEntryExpandedBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    ) {

        fun bind(item: DashboardListItem.EntryItem) {
            val context = itemView.context
            itemView.setOnClickListener {
                fragment.navigateToItem(item.entry)
            }

            // The last entry of a group gets the bottom-rounded background, the others the middle
            // one, so a group visually closes after its last row.
            val bgResId = if (item.isLast) R.drawable.bg_white_bottom else R.drawable.bg_white_mid
            itemView.setBackgroundResource(bgResId)

            // Bind Item data
            val textColor = ContextCompat.getColor(context, colorRes)
            val imageColor = ContextCompat.getColor(context, R.color.mn_green4)

            // The camera icon sits at the end of the description only when the entry has a photo;
            // 0 clears any icon left by a recycled row.
            binding.itemDescription.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                if (item.entry.hasPhoto) R.drawable.ic_camera_small else 0,
                0
            )

            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without it stay
            // aligned.
            binding.recurringIcon.visibility = if (item.entry.isRepeat) View.VISIBLE else View.INVISIBLE

            // categoryIndex is passed straight on as a drawable resource id.
            binding.itemIcon.setImageResource(item.entry.categoryIndex)
            binding.itemIcon.setColorFilter(imageColor)
            binding.itemAmount.setTextColor(textColor)
            binding.itemDescription.text = item.description
            binding.itemAmount.text = MoneyFormatter.format2(item.entry.amount)
        }
    }

    /**
     * Footer row that sends the user back through the fragment when tapped.
     */
    private inner class MoreViewHolder(
        private val binding: DashboardListEntryMoreBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            itemView.setOnClickListener {
                fragment.navigateBack()
            }
        }
    }

    /**
     * Shows a weekday date separating cycles in the list.
     */
    private inner class CycleSeparatorViewHolder(
        private val binding: DashboardListDateBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DashboardListItem.CycleSeparatorItem) {
            val context = itemView.context
            binding.dashboardListDate.text = DateFormatUtils.formatWeekdayDate(context, item.date)
        }
    }

    /**
     * Asks AdManager to load the ad for the unit id, then shows whatever ad is already available
     * under that id's string; if none is ready yet the ad view is left as it was.
     */
    private inner class NativeAdViewHolder(
        private val binding: DashboardListNativeAdBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DashboardListItem.NativeAdItem) {
            AdManager.loadNativeAdFromResource(item.adUnitResId)
            val itemId = itemView.context.getString(item.adUnitResId)
            val nativeAd = AdManager.getNativeAd(itemId)
            nativeAd?.let(binding.adView::setNativeAd)
        }
    }

    /**
     * Same steps as NativeAdViewHolder, using the medium item's ad unit resource id.
     */
    private inner class NativeAdMediumViewHolder(
        private val binding: DashboardListNativeAdBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DashboardListItem.NativeAdMediumItem) {
            AdManager.loadNativeAdFromResource(item.adUnitResId)
            val itemId = itemView.context.getString(item.adUnitResId)
            val nativeAd = AdManager.getNativeAd(itemId)
            nativeAd?.let(binding.adView::setNativeAd)
        }
    }
}
