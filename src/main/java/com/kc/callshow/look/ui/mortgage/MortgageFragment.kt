/*
 * Shows a three-page mortgage input screen for a commercial loan, a housing provident fund loan,
 * and a combination of both. The user switches pages by tapping the three tab labels or by swiping
 * the ViewPager. Each page is inflated once, kept in mViews and served by an inline PagerAdapter,
 * so text typed on one page is still there after switching to another. Each page's radio group
 * writes its chosen repayment method into its own field. Each page's start button checks that
 * page's fields in a fixed order, packs them into a Mortgage and opens MortgageResultActivity
 * through toActivityResult.
 */
package com.kc.callshow.look.ui.mortgage

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseFragment
import com.kc.callshow.look.util.CheckNum
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil

class MortgageFragment : BaseFragment() {

    /**
     * Created in initView and attached to the ViewPager; it reads mViews, so the three pages must
     * be added to the list before the adapter is set.
     */
    private var mAdapter: PagerAdapter? = null
    /**
     * List order is the index rule for the whole screen: 0 is business, 1 is provident fund and 2
     * is combination, matching the tab click handlers and onPageSelected.
     */
    private val mViews = ArrayList<View>()

    /**
     * Repayment method label for each page, passed as the first Mortgage argument. It starts as
     * the equal-installment label and changes only when that page's radio group reports a new
     * checked id, so it keeps this value if the user never touches the group.
     */
    private var businessWay = "等额本息"
    private var fundWay = "等额本息"
    private var combinationWay = "等额本息"

    override fun initView() {
        // Pads the top bar below the status bar and switches the status bar to dark mode.
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_mortgage_top))
        StatusBarUtil.darkMode(requireActivity(), true)

        // Starts with the business label highlighted to match page 0, which initData also selects.
        requireView().findViewById<TextView>(R.id.mor_btn_business).setBackgroundResource(R.drawable.bt_tab)
        requireView().findViewById<TextView>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_484848))
        requireView().findViewById<TextView>(R.id.mor_btn_business).setOnClickListener {
            // Moves the pager, then rebuilds the highlight: resetTabs greys all three labels and
            // only this label is restyled afterwards.
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
            resetTabs()
            requireView().findViewById<TextView>(R.id.mor_btn_business).setBackgroundResource(R.drawable.bt_tab)
            requireView().findViewById<TextView>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_484848))
        }
        requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            resetTabs()
            requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setBackgroundResource(R.drawable.bt_tab)
            requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setTextColor(resources.getColor(R.color.color_484848))
        }

        requireView().findViewById<TextView>(R.id.mor_btn_combination).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
            resetTabs()
            requireView().findViewById<TextView>(R.id.mor_btn_combination).setBackgroundResource(R.drawable.bt_tab)
            requireView().findViewById<TextView>(R.id.mor_btn_combination).setTextColor(resources.getColor(R.color.color_484848))
        }

        val inflater = LayoutInflater.from(requireActivity())
        // Inflated with a null parent so each page is a standalone view that the adapter adds to
        // the ViewPager later. With no parent, the layout_ attributes on each page root are not
        // turned into layout params here.
        val businessPage = inflater.inflate(R.layout.layout_mortgage_business, null)
        val fundPage = inflater.inflate(R.layout.layout_mortgage_provident_fund, null)
        val combinationPage = inflater.inflate(R.layout.layout_mortgage_combination, null)

        // All three pages use the same ids (rb_way, rb_way_one, rb_way_two), so each lookup must
        // go through that page's own view rather than requireView(). Any other checked id leaves
        // the field unchanged.
        businessPage.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_way_one -> {
                    businessWay = "等额本息"
                }
                R.id.rb_way_two -> {
                    businessWay = "等额本金"
                }
            }
        }

        fundPage.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_way_one -> {
                    fundWay = "等额本息"
                }
                R.id.rb_way_two -> {
                    fundWay = "等额本金"
                }
            }
        }

        combinationPage.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_way_one -> {
                    combinationWay = "等额本息"
                }
                R.id.rb_way_two -> {
                    combinationWay = "等额本金"
                }
            }
        }

        // Business page submit. The checks run in this order: each field non-empty, term not "0",
        // all three numeric, then the range checks. The first failure shows a toast and returns
        // without opening the result screen.
        RxUtils.doubleClick(businessPage.findViewById(R.id.bt_start_1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (businessPage.findViewById<EditText>(R.id.et_mor_amount).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (businessPage.findViewById<EditText>(R.id.et_mor_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                // A term of exactly the text "0" gets the same prompt as an empty term.
                if (businessPage.findViewById<EditText>(R.id.et_mor_time).text.toString().isEmpty() || businessPage.findViewById<EditText>(R.id.et_mor_time).text.toString() == "0") {
                    Toast.makeText(requireActivity(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!CheckNum.isNumber(businessPage.findViewById<EditText>(R.id.et_mor_amount).text.toString()) || !CheckNum.isNumber(
                        businessPage.findViewById<EditText>(R.id.et_mor_rate).text.toString()
                    ) || !CheckNum.isNumber(businessPage.findViewById<EditText>(R.id.et_mor_time).text.toString())
                ) {
                    Toast.makeText(requireActivity(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                // The toast texts show that amounts are entered in units of ten thousand yuan. The
                // accepted business range is 1 to 9999 inclusive, so 9999 passes and 9999.5 is
                // rejected.
                if (businessPage.findViewById<EditText>(R.id.et_mor_amount).text.toString().toDouble() > 9999.0) {
                    Toast.makeText(requireActivity(), "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (businessPage.findViewById<EditText>(R.id.et_mor_amount).text.toString().toDouble() < 1) {
                    Toast.makeText(requireActivity(), "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Term is parsed as a whole number of years; 30 passes and 31 is rejected.
                if (businessPage.findViewById<EditText>(R.id.et_mor_time).text.toString().toInt() > 30) {
                    Toast.makeText(requireActivity(), "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                    return
                }

                // Only the method, business amount, business rate and year are passed; the fund
                // parameters take Mortgage's default values.
                val mortgage =
                    Mortgage(
                        businessWay,
                        businessPage.findViewById<EditText>(R.id.et_mor_amount).text.toString(),
                        businessPage.findViewById<EditText>(R.id.et_mor_rate).text.toString(),
                        year = businessPage.findViewById<EditText>(R.id.et_mor_time).text.toString(),
                    )

                toActivityResult(mortgage)
            }
        })

        // Provident fund page submit. It follows the same check order as the business page but
        // reads the fund-specific field ids and applies a lower amount ceiling.
        RxUtils.doubleClick(fundPage.findViewById(R.id.bt_start_2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString().isEmpty() || fundPage.findViewById<EditText>(
                        R.id.et_mor_provident_fund_time
                    ).text.toString() == "0"
                ) {
                    Toast.makeText(requireActivity(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!CheckNum.isNumber(fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()) || !CheckNum.isNumber(
                        fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString()
                    ) || !CheckNum.isNumber(
                        fundPage.findViewById<EditText>(
                            R.id.et_mor_provident_fund_time
                        ).text.toString()
                    )
                ) {
                    Toast.makeText(requireActivity(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                // The fund amount may be 1 to 100 inclusive: 100 passes, 100.5 fails here, and 0.5
                // fails the next check.
                if (fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .toDouble() > 100.0
                ) {
                    Toast.makeText(requireActivity(), "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(requireActivity(), "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                        .toInt() > 30
                ) {
                    Toast.makeText(requireActivity(), "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                    return
                }

                // Arguments are passed by name so the values go into the fund parameters; the
                // business amount and rate take Mortgage's defaults.
                val mortgage = Mortgage(
                    fundWay, fundAmount = fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString(),
                    fundRate = fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString(),
                    year = fundPage.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                )

                toActivityResult(mortgage)
            }
        })


        // Combination page submit. It needs five fields: both amounts, both rates and one shared
        // term. Every field gets its empty check first, then one numeric check covers all five,
        // then the business range 1 to 9999, the fund range 1 to 100 and the 30-year cap.
        RxUtils.doubleClick(combinationPage.findViewById(R.id.bt_start_3), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (combinationPage.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入商业贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入商业贷款利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_com_time).text.toString().isEmpty() || combinationPage.findViewById<EditText>(
                        R.id.et_mor_com_time
                    ).text.toString() == "0"
                ) {
                    Toast.makeText(requireActivity(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!CheckNum.isNumber(combinationPage.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()) || !CheckNum.isNumber(
                        combinationPage.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString()
                    ) || !CheckNum.isNumber(
                        combinationPage.findViewById<EditText>(
                            R.id.et_mor_fund_amount
                        ).text.toString()
                    ) || !CheckNum.isNumber(combinationPage.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString()) || !CheckNum.isNumber(
                        combinationPage.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                    )
                ) {
                    Toast.makeText(requireActivity(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .toDouble() > 9999.0
                ) {
                    Toast.makeText(requireActivity(), "商业贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(requireActivity(), "商业贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .toDouble() > 100.0
                ) {
                    Toast.makeText(requireActivity(), "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(requireActivity(), "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (combinationPage.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                        .toInt() > 30
                ) {
                    Toast.makeText(requireActivity(), "贷款期限最多30年！", Toast.LENGTH_SHORT).show()
                    return
                }

                // Passed by position in the order method, business amount, business rate, fund
                // amount, fund rate, term. This call therefore depends on Mortgage's parameter
                // order; because every argument is a String, reordering that constructor would
                // swap values without a compile error.
                val mortgage =
                    Mortgage(
                        combinationWay,
                        combinationPage.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString(),
                        combinationPage.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString(),

                        combinationPage.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString(),
                        combinationPage.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString(),

                        combinationPage.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                    )

                toActivityResult(mortgage)

            }
        })

        // Added after every listener is wired; the order of these calls fixes each page's position
        // in the pager.
        mViews.add(businessPage)
        mViews.add(fundPage)
        mViews.add(combinationPage)

        // Pages are never recreated per position. instantiateItem adds the cached view and returns
        // that view as the page key, and destroyItem removes the same view. That is why
        // isViewFromObject can compare the view directly with the key.
        mAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(mViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mViews[position]
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        // Runs after a swipe and after a tab tap that changes the page. It rebuilds the highlight
        // from currentItem, so tabs stay in step with swiping as well as tapping.
        requireView().findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val currentItem = requireView().findViewById<ViewPager>(R.id.viewPager).currentItem
                resetTabs()
                when (currentItem) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.mor_btn_business).setBackgroundResource(R.drawable.bt_tab)
                        requireView().findViewById<TextView>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_484848))
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setBackgroundResource(R.drawable.bt_tab)
                        requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setTextColor(resources.getColor(R.color.color_484848))
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.mor_btn_combination).setBackgroundResource(R.drawable.bt_tab)
                        requireView().findViewById<TextView>(R.id.mor_btn_combination).setTextColor(resources.getColor(R.color.color_484848))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    /**
     * Hands the checked Mortgage to MortgageResultActivity, started from the host activity; every
     * submit handler uses this as its last step.
     */
    private fun toActivityResult(mortgage: Mortgage) {
        MortgageResultActivity.actionStart(requireActivity(), mortgage)
    }

    /**
     * Opens on the business page, matching the highlight set up in initView.
     */
    override fun initData() {
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }


    /**
     * Returns all three labels to the unselected look: not selected, grey text and no background.
     * Callers restyle exactly one label afterwards, so this must run before that restyle, or it
     * would wipe the new highlight.
     */
    @SuppressLint("ResourceAsColor")
    private fun resetTabs() {
        requireView().findViewById<TextView>(R.id.mor_btn_business).isSelected = false
        requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).isSelected = false
        requireView().findViewById<TextView>(R.id.mor_btn_combination).isSelected = false
        requireView().findViewById<TextView>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_959595))
        requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setTextColor(
            resources.getColor(R.color.color_959595)
        )
        requireView().findViewById<TextView>(R.id.mor_btn_combination).setTextColor(resources.getColor(R.color.color_959595))
        requireView().findViewById<TextView>(R.id.mor_btn_business).setBackgroundResource(0)
        requireView().findViewById<TextView>(R.id.mor_btn_provident_fund).setBackgroundResource(0)
        requireView().findViewById<TextView>(R.id.mor_btn_combination).setBackgroundResource(0)
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mortgage
    }
}
