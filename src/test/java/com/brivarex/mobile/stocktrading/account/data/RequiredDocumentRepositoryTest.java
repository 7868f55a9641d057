package com.brivarex.mobile.stocktrading.account.data;

import com.brivarex.mobile.stocktrading.account.entity.RequireDocumentList;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertSame;

/**
 * The logon's account step (LogonManager.loadAccountData) hands the user's accounts to this
 * repository, which puts each account's required documents on it, matched by the account's id.
 */
@RunWith(RobolectricTestRunner.class)
public class RequiredDocumentRepositoryTest {

    @Test
    public void documentsAttachToAnAccountWithoutAProductType() {
        AccountList.Account account = new AccountList.Account();
        account.checksum = "c1";
        account.investmentAccountId = new AccountList.AccountId();
        account.investmentAccountId.countryAccountCode = "HK";
        account.investmentAccountId.accountNumber = "123456";
        List<AccountList.Account> accounts = Collections.singletonList(account);

        RequireDocumentList documents = new RequireDocumentList();
        RequireDocumentList.RequireDocumentData data = documents.new RequireDocumentData();
        data.countryAccountCode = "HK";
        data.accountNumber = "123456";
        data.documentsDetailList = new ArrayList<>();
        documents.requiredDocumentsList = Collections.singletonList(data);

        RequiredDocumentRepository repository = RequiredDocumentRepository.getInstance(RuntimeEnvironment.getApplication());
        repository.attachDocuments(accounts, repository.buildChecksumIndex(accounts, new ArrayList<String>()), documents);
        assertSame(data.documentsDetailList, account.documentsDetailList);
    }
}
