package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/** The status an approval gives a document; {@code approved} tells whether it approves it. */
@Entity
@Table(name = "status_code")
public class StatusCode extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private boolean approved;

  @Column(name = "approved")
  public boolean isApproved() {
    return approved;
  }

  public void setApproved(boolean approved) {
    this.approved = approved;
  }
}
