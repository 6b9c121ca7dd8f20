/*
 * Backs a screen for editing one money entry. It holds the amount, account, category, description,
 * date and photo, publishes each through LiveData, and copies edits into the SavedStateHandle so
 * they survive process recreation. initFromDatabase has to run first: it stores the DAOs, loads
 * the entry by entryId off the main thread and resolves the account. It then starts the category
 * and description-history loads, and on the main thread fills every LiveData (saved-state value
 * first, then the entry's, then a default) before building the Calculator and invoking the
 * callback. Later calls such as selectCategory, onCategoryTypeChanged and selectAccount reuse the
 * stored DAOs and the formatter.
 */
package app.dashboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.dao.ChartRepository
import app.account.dao.MNEntry
import app.account.dao.MNCategory
import app.account.dao.SimpleDate
import app.dao.CategoryDao
import app.dao.GroupRepository
import app.data.AppSettings
import app.util.DateFormatUtils
import app.util.MoneyFormatter
import app.util.MoneyFormatterFactory
import app.util.SettingsPreferences
import app.util.gmtMillis
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import com.eldator.monny.android.model.MNAccount
import com.eldator.monny.android.model.db.AppDatabase
import model.CategoryType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.extensions.getCacheDirectory
import app.extensions.getImagesDirectory
import java.io.File

class EntryViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Read once at construction; when null, initFromDatabase skips the entry lookup and every
     * field falls back to saved state or defaults.
     */
    val entryId: String? = savedStateHandle.get<String>("EntryId")

    /**
     * Starts as NO_VALUE_ID and is changed only by initFromDatabase and selectAccount.
     */
    var selectedAccountKey: Long = NO_VALUE_ID
        private set
    val selectedAccountKeyData = MutableLiveData(selectedAccountKey)
    /**
     * Cache for resolveAccount, so asking again for the same key skips the DAO.
     */
    private var account: MNAccount? = null
    val amountTextData = MutableLiveData<String>()
    private var currencyFormatter: MoneyFormatter? = null
    /**
     * Registered with observeForever on each Calculator's display, so it is removed from the old
     * Calculator before every replacement.
     */
    private val amountObserver = Observer<String> { s -> onAmountChanged(s) }
    /**
     * Null until initFromDatabase reaches updateAmountState; until then amountValue reads 0.0 and
     * requireAmountState throws.
     */
    private var amountState: Calculator? = null
    /**
     * Selection before the latest change, kept so categoryPositions can report both the old and
     * the new list index.
     */
    private var previousCategory: SimpleCategory? = null
    val categoryTypeData = MutableLiveData<CategoryType>()
    val categorySelectionData = MutableLiveData(SimpleCategory())
    private var categoryDao: CategoryDao? = null
    private var categoryJob: Job? = null
    private val categoryListData = MutableLiveData<List<MNCategory>>()
    val categoriesData: MutableLiveData<List<MNCategory>> get() = categoryListData
    val categoryList: List<MNCategory> get() = categoryListData.value ?: emptyList()
    /**
     * Category key to index in the last loaded list; loadCategories replaces the whole map on a
     * background thread.
     */
    var categoryIndexes = emptyMap<Long, Int>()
    private var descriptionHistoryDao: GroupRepository? = null
    private var descriptionHistoryJob: Job? = null
    val descriptionsData = MutableLiveData<List<Any>>()
    /**
     * fileBitmap comes from the entry's image file and thumbnailBitmap from its stored blob;
     * refreshPhoto prefers fileBitmap when both exist.
     */
    private var fileBitmap: Bitmap? = null
    private var thumbnailBitmap: Bitmap? = null
    val photoData = MutableLiveData<Bitmap?>()
    /**
     * Restored from saved state so a photo picked before recreation is shown again; set by
     * setPhotoFromFile and cleared by clearPhoto and reset.
     */
    private var photoPath: String? = savedStateHandle.get<String>("EntryImageFilePath")
    private var photoRemoved: Boolean = savedStateHandle.get<Boolean>("EntryImageRemoved") ?: false
    val dateTextData = MutableLiveData<String>()
    val descriptionData: MutableLiveData<String> = MutableLiveData<String>()
    private var initialLoad = true
    private var entry: MNEntry? = null
    private var photoFile: File? = null

    var date: SimpleDate? = null
        private set

    private fun onAmountChanged(amountText: String) {
        // Stores the Calculator's numeric value, not the display text, so initFromDatabase can
        // restore it as a Double.
        savedStateHandle["EntryAmount"] = amountValue
        amountTextData.value = amountText
    }

    fun clearPhoto() {
        savedStateHandle["EntryImageFilePath"] = null
        savedStateHandle["EntryImageRemoved"] = true
        photoRemoved = true
        photoPath = null
        photoData.value = null
    }

    fun isPhotoRemoved(): Boolean = photoRemoved

    fun getEntryRowId(): Int? = entry?.key

    val amountValue: Double get() = amountState?.getDoubleAmount() ?: 0.0
    fun isInitialLoad(): Boolean = initialLoad

    /**
     * Throws if called before initFromDatabase has created the Calculator.
     */
    fun requireAmountState(): Calculator = amountState!!

    /**
     * Both getters throw until updateAmountState or selectAccount has assigned a formatter.
     */
    val currencyDigits: Int
        get() = currencyFormatter?.formatter?.maximumFractionDigits
            ?: throw Exception("CurrencyFormatter is not setup")
    val decimalSeparator: String
        get() = currencyFormatter?.decimalSeparator2
            ?: throw Exception("CurrencyFormatter is not setup")

    // Tries the requested account, then the active account from the settings, then the default one.
    private suspend fun resolveAccount(
        preferredAccountKey: Long,
        accountDao: ChartRepository,
        context: Context
    ): MNAccount {
        if (preferredAccountKey != NO_VALUE_ID) {
            // The cached account is returned only when its key matches; otherwise the DAO is
            // queried by the numeric key.
            account?.let {
                if (it.key == preferredAccountKey) {
                    Logger.debug("[Debug - Calculator] return cached account for $preferredAccountKey")
                    return it
                }
            }
            accountDao.loadById(preferredAccountKey)?.let {
                account = it
                return it
            }
        }
        // When no key was requested, or it matched no account, the active account stored as a
        // string setting is tried next.
        val activeAccountKey = SettingsPreferences.getString2(
            context,
            "SETTING_ACTIVE_ACCOUNT",
            null
        )
        if (activeAccountKey != null) {
            accountDao.loadByKey(activeAccountKey)?.let {
                account = it
                return it
            }
        }
        // Last resort: the result of loadAll is cached like the other branches.
        return accountDao.loadAll()!!.also { account = it }
    }

    fun hasPhotoChanged(): Boolean {
        // True only when a picked path exists, has not been removed and differs from the entry's
        // own file; for example, a picked /x/a.jpg against an entry file /y/b.jpg gives true,
        // while after clearPhoto it gives false.
        return !photoRemoved && photoPath != null && photoFile?.absolutePath != photoPath
    }

    fun getPhotoFile(): File? {
        // Prefers the picked path while that file still exists; otherwise returns the entry's
        // file, which may be null.
        return photoPath?.let { path ->
            File(path).takeIf { it.exists() }
        } ?: photoFile
    }

    val categoryPositions: IntArray
        get() {
            // A key missing from categoryIndexes gives -1; for example, with no previous selection
            // the result is [-1, newPos].
            val oldPos = categoryIndexes.getOrDefault(previousCategory?.key ?: NO_VALUE_ID, -1)
            val newPos = categoryIndexes.getOrDefault(categorySelectionData.value?.key ?: NO_VALUE_ID, -1)
            return intArrayOf(oldPos, newPos)
        }

    private fun loadCategories(categoryType: Int) {
        categoryJob?.cancel()
        categoryJob = viewModelScope.launch(Dispatchers.Default) {
            // If initFromDatabase has not stored a DAO yet, the job ends without posting anything.
            val home = categoryDao ?: return@launch
            val categoryList = home.getByCategoryType(categoryType)
            val map = mutableMapOf<Long, Int>()
            categoryList.forEachIndexed { index, category ->
                map[category.key] = index
            }
            // The index map is assigned before the list is posted, so observers reacting to
            // categoriesData already find matching indexes.
            categoryIndexes = map
            categoriesData.postValue(categoryList)
        }
    }

    fun initFromDatabase(
        roomDB: AppDatabase,
        context: Context,
        setting: AppSettings,
        callback: () -> Unit
    ) {
        val statisticsDao = roomDB.statisticsDao()
        val accountDao = roomDB.chartRepository()
        // Kept in fields because later category and description reloads need them after this call
        // returns.
        this.categoryDao = roomDB.categoryDao()
        descriptionHistoryDao = roomDB.groupRepository()

        viewModelScope.launch(Dispatchers.Default) {
            val entry = entryId?.let { statisticsDao.getById(it) }
            // Saved state wins so edits survive recreation; then comes the entry's account;
            // NO_VALUE_ID sends resolveAccount straight to the settings fallback.
            val preferredAccountKey = savedStateHandle.get<Long>("SelectedAccountKey")
                ?: entry?.accountKey?.toLong()
                ?: NO_VALUE_ID
            val account = resolveAccount(preferredAccountKey, accountDao, context)

            val photoPath = entry?.photoURL
            // photoURL is resolved against the images directory; a missing file yields null.
            val fileObject = photoPath?.let {
                File(getImagesDirectory(), it).takeIf { file -> file.exists() }
            }
            val photoBlob = entry?.photoData
            // The category type, key and id follow the same precedence; a new entry defaults to
            // Expense, key NO_VALUE_ID and id -1.
            val categoryTypeValue = savedStateHandle.get<Int>("CategoryType")
                ?: entry?.dbCategoryType
                ?: CategoryType.Expense.value
            val categoryKey = savedStateHandle.get<Long>("SelectedCategoryKey")
                ?: entry?.categoryKey?.toLong()
                ?: NO_VALUE_ID
            val categoryId = savedStateHandle.get<Int>("SelectedCategoryId")
                ?: entry?.categoryID
                ?: -1

            // Each of these loads runs in its own job, so the lists may arrive before or after the
            // main-thread block below.
            loadCategories(categoryTypeValue)
            loadDescriptionsForCategory(categoryKey, setting)

            // The block below sets LiveData values and starts Glide requests, so it runs on the
            // main thread.
            launch(Dispatchers.Main) {
                // Two independent loads, one for the images-directory file and one for the entry's
                // blob; each result is stored and refreshPhoto decides what to show.
                Glide.with(context)
                    .asBitmap()
                    .load(fileObject)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            fileBitmap = resource
                            refreshPhoto()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })

                Glide.with(context)
                    .asBitmap()
                    .load(photoBlob)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            thumbnailBitmap = resource
                            refreshPhoto()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })

                // From here, hasPhotoChanged, getPhotoFile, getEntryRowId and
                // onCategoryTypeChanged see the loaded entry.
                this@EntryViewModel.photoFile = fileObject
                this@EntryViewModel.entry = entry
                val amount = savedStateHandle.get<Double>("EntryAmount") ?: entry?.amount ?: 0.0
                val savedDate = savedStateHandle.get<SimpleDate>("EntryDate")
                // A restored date wins over the entry's date; the no-argument SimpleDate is the
                // value updateDateText labels as today.
                val date = savedDate
                    ?: entry?.let { SimpleDate(it.year, it.month, it.day) }
                    ?: SimpleDate()
                // date is still null on the first call, so setDate always produces the date text
                // here.
                setDate(date)
                categoryTypeData.value = CategoryType.fromValue(categoryTypeValue)
                // The resolved account's key is published, so the UI never shows NO_VALUE_ID or a
                // key that is not in the database as a selection.
                selectedAccountKey = account.key
                selectedAccountKeyData.value = selectedAccountKey

                previousCategory = categorySelectionData.value
                categorySelectionData.value = SimpleCategory(categoryId, categoryKey)
                descriptionData.value = savedStateHandle.get<String>("EntryDesc")
                    ?: entry?.entryDescription
                    ?: ""
                // The Calculator is built last, so its digits and formatter follow the account
                // resolved above.
                updateAmountState(amount, account, context, setting)
                // Runs on the main thread after every LiveData above has its value.
                callback()
            }
        }
    }

    private fun loadDescriptionsForCategory(categoryKey: Long, setting: AppSettings) {
        descriptionHistoryJob?.cancel()
        // Loads at most 30 past descriptions, and only when history is enabled and a category key
        // is known; otherwise it posts an empty list so stale suggestions disappear.
        if (setting.isDescriptionHistoryEnabled && categoryKey != NO_VALUE_ID) {
            descriptionHistoryJob = viewModelScope.launch(Dispatchers.Default) {
                val home = descriptionHistoryDao ?: return@launch
                val descriptionList = home.getByCategoryId(categoryKey, 30)
                descriptionsData.postValue(descriptionList)
            }
        } else {
            descriptionsData.postValue(emptyList())
        }
    }

    /**
     * Decodes on the IO dispatcher and publishes on Main. A failed decode or a missing file
     * records a non-fatal exception and shows the fallback, if one is given.
     */
    fun decodePhoto(file: File, fallback: Bitmap?) {
        if (file.exists()) {
            viewModelScope.launch(Dispatchers.IO) {
                val decodedBitmap = BitmapFactory.decodeFile(file.absolutePath)
                launch(Dispatchers.Main) {
                    if (decodedBitmap != null) {
                        Logger.debug("[Debug - DF] photo updated")
                        photoData.value = decodedBitmap
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(Exception("Failed to decode image file to bitmap"))
                        fallback?.let { photoData.value = it }
                    }
                }
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("Excepted image file not found"))
            fallback?.let { photoData.value = it }
        }
    }

    /**
     * Removal wins. Otherwise it only fills an empty photo, so a bitmap already shown is not
     * replaced by a late Glide result. A picked path is decoded with the Glide bitmap as its
     * fallback.
     */
    private fun refreshPhoto() {
        if (isPhotoRemoved()) {
            photoData.value = null
        } else if (photoData.value == null) {
            photoPath?.let { path ->
                decodePhoto(File(path), fileBitmap ?: thumbnailBitmap)
            } ?: run {
                (fileBitmap ?: thumbnailBitmap)?.let { photoData.value = it }
            }
        }
    }

    /**
     * Prepares for another entry but keeps the account, category type, date and DAOs; the category
     * selection returns to -1 and NO_VALUE_ID.
     */
    fun reset(setting: AppSettings) {
        amountState?.clear()
        setDescription("")
        photoPath = null
        photoRemoved = false
        savedStateHandle["EntryImageFilePath"] = null
        savedStateHandle["EntryImageRemoved"] = false
        photoData.value = null
        descriptionsData.value = emptyList()
        descriptionHistoryJob?.cancel()
        selectCategory(-1, NO_VALUE_ID, setting)
        initialLoad = true
    }

    fun onCategoryTypeChanged(type: CategoryType, setting: AppSettings) {
        // The first call, made before initFromDatabase has set a type, only records the type.
        // After that, switching back to the entry's own type restores its category, and any other
        // type clears the selection. For example, changing an expense entry to Income and back to
        // Expense reselects its category.
        val init = categoryTypeData.value == null
        if (type != categoryTypeData.value) {
            categoryTypeData.value = type
            if (init) return
            savedStateHandle["CategoryType"] = type.value
            loadCategories(type.value)
            val categoryId = if (entry?.categoryType == type) entry?.categoryID ?: -1 else -1
            val categoryKey = if (entry?.categoryType == type) entry?.categoryKey?.toLong() ?: NO_VALUE_ID else NO_VALUE_ID
            savedStateHandle["SelectedCategoryId"] = categoryId
            savedStateHandle["SelectedCategoryKey"] = categoryKey
            previousCategory = categorySelectionData.value
            categorySelectionData.value = SimpleCategory(categoryId, categoryKey)
            loadDescriptionsForCategory(categoryKey, setting)
        }
    }

    fun setDescription(desc: String) {
        // Skips saved-state writes and LiveData updates when the text is unchanged.
        if (desc != descriptionData.value) {
            savedStateHandle["EntryDesc"] = desc
            descriptionData.value = desc
        }
    }

    /**
     * The path and the cleared removal flag are saved before decoding; no fallback is passed, so a
     * failed decode leaves the current photo in place.
     */
    fun setPhotoFromFile(file: File) {
        photoPath = file.absolutePath
        Logger.debug("[Debug - DF] in viewmodel filePath $photoPath")
        photoRemoved = false
        savedStateHandle["EntryImageFilePath"] = photoPath
        savedStateHandle["EntryImageRemoved"] = false
        decodePhoto(file, null)
    }

    fun setPreviousCategory(previous: SimpleCategory?) {
        previousCategory = previous
    }

    fun setInitialLoad(value: Boolean) {
        initialLoad = value
    }

    /**
     * Compares ids only, so reselecting the same id with a different key is ignored.
     */
    fun selectCategory(categoryId: Int, categoryKey: Long, setting: AppSettings) {
        if (categoryId == categorySelectionData.value?.id) return
        savedStateHandle["SelectedCategoryId"] = categoryId
        savedStateHandle["SelectedCategoryKey"] = categoryKey
        previousCategory = categorySelectionData.value
        categorySelectionData.value = SimpleCategory(categoryId, categoryKey)
        loadDescriptionsForCategory(categoryKey, setting)
    }

    fun setDate(value: SimpleDate?) {
        if (value != date) {
            date = value
            value?.let { updateDateText(it) }
        }
    }

    private fun updateAmountState(
        amount: Double, account: MNAccount, context: Context, setting: AppSettings
    ) {
        // A positive account digit count wins; otherwise the decimals setting gives 2 or 0. For
        // example, currencyDigit 0 with decimals enabled gives 2.
        val digit = if (account.currencyDigit > 0) {
            account.currencyDigit
        } else {
            if (setting.isDecimals) 2 else 0
        }
        val currencyCode = account.currency
        val formatter = MoneyFormatterFactory.create(currencyCode, digit, context)
        currencyFormatter = formatter
        // Detaching from the old Calculator first stops its display from still driving
        // onAmountChanged.
        amountState?.display?.removeObserver(amountObserver)
        amountState = Calculator(amount, digit, formatter)
        amountState?.display?.observeForever(amountObserver)
    }

    fun updateDateText(simpleDate: SimpleDate) {
        savedStateHandle["EntryDate"] = simpleDate
        // The date is turned into milliseconds before formatting; a date equal to SimpleDate()
        // gets the localized today suffix.
        val time = gmtMillis(simpleDate.year, simpleDate.month, simpleDate.day)
        val dateStr = DateFormatUtils.formatDateFull(MonnyApplication.appContext, time)
        dateTextData.value = if (simpleDate == SimpleDate()) {
            "$dateStr (${MonnyApplication.appContext.getString(R.string.today)})"
        } else {
            dateStr
        }
    }

    /**
     * The requested key is published at once, then the account is resolved in a viewModelScope
     * coroutine. NO_VALUE_ID is replaced by the resolved account's key; any other requested key is
     * kept as is.
     */
    fun selectAccount(accountKey: Long, accountDao: ChartRepository, context: Context, setting: AppSettings) {
        selectedAccountKey = accountKey
        savedStateHandle["SelectedAccountKey"] = accountKey
        selectedAccountKeyData.value = selectedAccountKey
        viewModelScope.launch {
            val account = resolveAccount(accountKey, accountDao, context)
            selectedAccountKey = if (accountKey == NO_VALUE_ID) account.key else accountKey
            savedStateHandle["SelectedAccountKey"] = selectedAccountKey
            selectedAccountKeyData.value = selectedAccountKey
            val digit = if (account.currencyDigit > 0) {
                account.currencyDigit
            } else {
                if (setting.isDecimals) 2 else 0
            }
            val currencyCode = account.currency
            // The current amount carries over into the new Calculator, which is rebuilt only when
            // the new formatter is not equal to the current one.
            val amount = amountValue
            val formatter = MoneyFormatterFactory.create(currencyCode, digit, context)
            if (currencyFormatter != formatter) {
                currencyFormatter = formatter
                amountState?.display?.removeObserver(amountObserver)
                amountState = Calculator(amount, digit, formatter)
                amountState?.display?.observeForever(amountObserver)
            }
        }
    }

    /**
     * Deletes, on the IO dispatcher, top-level cache-directory files whose path ends in jpg;
     * subdirectories are not searched.
     */
    fun clearJpgCache() {
        viewModelScope.launch(Dispatchers.IO) {
            val fileList = getCacheDirectory().listFiles()
            fileList.forEach { file ->
                if (file.absolutePath.endsWith("jpg")) {
                    file.delete()
                }
            }
        }
    }

    companion object {
        /**
         * Marks an unset account or category key; it also serves as the default key in saved-state
         * lookups.
         */
        private const val NO_VALUE_ID = -1L
    }
}
