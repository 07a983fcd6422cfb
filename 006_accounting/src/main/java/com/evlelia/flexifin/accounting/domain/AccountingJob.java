/*
 * A queued accounting job: its type, its status, a text detail and the time it was completed.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.JobStatus;
import com.evlelia.flexifin.accounting.enums.JobType;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A job the system queued for the manually triggered accounting job to run (arrears, collections or recency), with its detail (an id).
 */
@Entity
@Table(name = "accounting_job")
public class AccountingJob extends AbstractEntity {

  private JobType jobType;
  /**
   * A new job starts as READY, so only the type has to be set before saving.
   */
  private JobStatus jobStatus = JobStatus.READY;
  private String jobDetail;
  private DateTime completionDate;

  /**
   * Stored by constant name, so renaming a JobType constant stops existing rows from loading,
   * while reordering the constants does no harm.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "job_type", nullable = false)
  public JobType getJobType() {
    return jobType;
  }

  public void setJobType(JobType jobType) {
    this.jobType = jobType;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "job_status", nullable = false)
  public JobStatus getJobStatus() {
    return jobStatus;
  }

  public void setJobStatus(JobStatus jobStatus) {
    this.jobStatus = jobStatus;
  }

  /**
   * Free text; nothing here checks its format against the job type.
   */
  @Column(name = "job_detail")
  public String getJobDetail() {
    return jobDetail;
  }

  public void setJobDetail(String jobDetail) {
    this.jobDetail = jobDetail;
  }

  /**
   * Stays null until set; changing jobStatus does not fill it in.
   */
  @Column(name = "completion_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCompletionDate() {
    return completionDate;
  }

  public void setCompletionDate(DateTime completionDate) {
    this.completionDate = completionDate;
  }
}
