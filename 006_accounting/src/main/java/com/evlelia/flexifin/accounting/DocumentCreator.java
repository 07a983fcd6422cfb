/*
 * Builds an accounting document of the requested type, stamped with the current time and linked to
 * the transaction header loaded by id. It then gives the document the next number for its type and
 * persists it through the DAO lookup. The lookup and mapper are taken from AccountingContextHelper
 * once for each instance, when it is constructed, so that context must be ready before a
 * DocumentCreator is created.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AccountingDocument;
import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.shared.enums.AccountingDocumentTypeEnum;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

/**
 * Accounting document creator
 *
 */
public class DocumentCreator {

    private Logger log = LoggerFactory.getLogger(getClass());

    private DAOLookup daoLookup = AccountingContextHelper.getDAOLookup();

    private DozerBeanMapper mapper = AccountingContextHelper.getMapper();

    public AccountingDocument createAccountingDocument(AccountingDocumentTypeEnum type, Long txHeaderId) {

        AccountingDocument accountingDocument = new AccountingDocument();
        accountingDocument.setAllocationTime(new DateTime());
        // The type has to be set before saving, because saveAccountingDocument asks for the next
        // number by the document's type.
        accountingDocument.setDocumentType(type);
        TxHeader txHeader = daoLookup.getTxHeaderDAO().findById(txHeaderId);
        accountingDocument.setTxHeader(txHeader);
        return saveAccountingDocument(accountingDocument);
    }

    /**
     * Private helper method to number and save an accounting document
     * @param accountingDocument the accounting doc to save
     * @return the saved accounting doc
     */
    private AccountingDocument saveAccountingDocument(AccountingDocument accountingDocument) {

        try {
            // The number is fetched per document type. A null result means no number could be
            // found for that type, and the document is not saved.
            Long documentNumber = daoLookup.getAccountingDocumentDAO().fetchNextDocumentNumber(accountingDocument.getDocumentType());
            if (documentNumber == null) {
                log.error("No document number sequence found for {}", accountingDocument.getDocumentType());
                throw new AccountingSystemException("system.db.notFound", "AccountingDocumentNumber", accountingDocument.getDocumentType());
            }

            accountingDocument.setDocumentNumber(documentNumber);
            // Returns whatever the DAO's saveOrUpdate hands back, not necessarily the instance
            // passed in.
            return daoLookup.getAccountingDocumentDAO().saveOrUpdate(accountingDocument);

        } catch (DataAccessException dae) {
            log.error("Error saving accounting document", dae);
            throw new AccountingSystemException("system.db.save", "AccountingDocument");
        }
    }
}
