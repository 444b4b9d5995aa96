/*
 * Shows a ledger balance, a ledger list and a payment history list, each fed by LiveData from
 * PaymentLedgerTransactionViewModel. The order matters: onViewCreated requests the balance, and
 * each time the balance arrives, loadEntries asks for page 1 of entries and of transactions. It
 * passes that balance along so the entries can carry running balances. The filter dialog's
 * callbacks set or clear fromDate and toDate, and every callback reloads both lists with the new
 * range.
 */
package com.garlero.riseliving.ui.resident.rent.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.payments.LedgerEntry
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.ledgers.SearchCriteriaLedgersFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentLedgerTransactionViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint

/**
 * The resident's ledger (balance, then its charges and payments with the balance after each) and payment history,
 * between the dates the filter sets.
 */
@AndroidEntryPoint(BaseFragment::class)
class PaymentHistoryFragment : Hilt_PaymentHistoryFragment(), SearchCriteriaLedgersFragment.SearchFragmentListener {

    private val viewModel: PaymentLedgerTransactionViewModel by viewModels()
    /**
     * One dialog instance is kept for the fragment's life, so its startDate and endDate can still
     * be read in onClickSearch after it reports.
     */
    private var searchCriteria = SearchCriteriaLedgersFragment()
    /**
     * Date range sent for both lists; null sends no date. It changes only in the filter callbacks.
     */
    private var fromDate: String? = null
    private var toDate: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_payment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lists get a layout manager here, before loadEntries sets their adapters.
        listOf(R.id.rvLedger, R.id.rvHistory).forEach {
            view.findViewById<RecyclerView>(it).layoutManager = WrapContentLinearLayoutManager(context)
        }
        view.findViewById<View>(R.id.ivFilter).setOnClickListener {
            searchCriteria.setListener(this)
            searchCriteria.show(parentFragmentManager, SearchCriteriaLedgersFragment.TAG)
        }
        viewModel.getLedgerBalance().observe(viewLifecycleOwner) { response ->
            if (response.ledgerBalance == null) {
                displayError(response.message)
            } else {
                // The !! holds because the null case took the other branch.
                view.findViewById<TextView>(R.id.tvLedgerBalance).text = "$" + MathUtil.roundAndShowDouble(response.ledgerBalance!!.toDouble(), 2)
            }
            loadEntries()
        }
        viewModel.requestLedgerBalance()
    }

    private fun loadEntries() {
        // Reads the balance already held by the balance LiveData, so this runs after that value
        // has arrived; a missing balance is passed as null.
        viewModel.getLedgerEntries(1, fromDate, toDate, viewModel.getLedgerBalance().value?.ledgerBalance)?.observe(viewLifecycleOwner) { response ->
            response.message?.let { displayError(it) }
            // A null data list sets an empty ledger rather than keeping the old rows.
            view?.findViewById<RecyclerView>(R.id.rvLedger)?.adapter = LedgerAdapter(response.data ?: listOf())
        }
        viewModel.getTransactions(1, fromDate, toDate)?.observe(viewLifecycleOwner) { response ->
            response.message?.let { displayError(it) }
            val history = response.data ?: listOf()
            view?.findViewById<RecyclerView>(R.id.rvHistory)?.adapter = HistoryAdapter(history, requireContext())
            // The no-payments text shows only when the history list is empty, which includes after
            // a failed call.
            view?.findViewById<View>(R.id.tvNoPayments)?.setVisible(history.isEmpty())
        }
    }

    override fun onClickSearch() {
        fromDate = searchCriteria.startDate
        toDate = searchCriteria.endDate
        loadEntries()
    }

    override fun onClearAll() {
        fromDate = null
        toDate = null
        loadEntries()
    }

    /**
     * Reset does the same as clear all: no dates, and both lists reloaded.
     */
    override fun onClickReset() = onClearAll()

    private class LedgerAdapter(val entries: List<LedgerEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_ledger_entry)) {}

        override fun getItemCount() = entries.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entry = entries[position]
            // A charge counts as positive and a payment as negative, and an entry with neither
            // shows 0. For example, charge null and payment 50.0 give -50.0. When both are set,
            // only the charge is used.
            val amount = entry.charge ?: -(entry.payment ?: 0.0)
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = entry.date
            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = entry.description
            holder.itemView.findViewById<TextView>(R.id.tvAmount).text =
                (if (amount < 0) "-$" else "$") + MathUtil.roundAndShowDouble(amount, 2)
            holder.itemView.findViewById<TextView>(R.id.tvBalance).text =
                entry.balance?.let { (if (it < 0) "-$" else "$") + MathUtil.roundAndShowDouble(it, 2) } ?: ""
        }
    }
}
