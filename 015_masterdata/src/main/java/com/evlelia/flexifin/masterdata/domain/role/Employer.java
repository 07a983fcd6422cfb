/*
 * Maps the employer table as a cacheable PartyRole holding employer attributes plus lazy links to
 * industry, region, city, type, labour environment and several child collections. Three
 * constructors fill an instance from flat values and attach an Organisation party only when one of
 * its identifying values is non-null. Two Hibernate filters declared on the class hide
 * soft-deleted custom fields and payslip line items, but only once a session enables them by name.
 * The enabled flag starts true and its setter turns null into true.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.CustomFieldDefinition;
import com.evlelia.flexifin.masterdata.domain.FirstInstalmentSchedule;
import com.evlelia.flexifin.masterdata.domain.Industry;
import com.evlelia.flexifin.masterdata.domain.LabourEnvironment;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItemDefinition;
import com.evlelia.flexifin.masterdata.domain.SalaryScale;
import com.evlelia.flexifin.masterdata.domain.core.City;
import com.evlelia.flexifin.masterdata.domain.core.EmployerType;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.Region;

import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@Table(name = "employer")
@Entity
@FilterDefs({
    // These filter definitions take no parameters; each has no effect until a session enables it,
    // after which the condition on the matching collection getter applies.
    @FilterDef(name = "emp_deletedCustomField"),
    @FilterDef(name = "deleted_payslip")
})
@Cacheable
public class Employer extends PartyRole {

  // Starts true, so a new Employer is enabled unless set otherwise.
  private Boolean enabled = true;
  private Integer employeeCount;
  private Industry industry;
  private Boolean separatePaypoint;
  private Region region;
  private LabourEnvironment labourEnvironment;
  private Collection<PayslipLineItemDefinition> payslipLineItemDefinitions;
  private Collection<SalaryScale> salaryScales;
  private Collection<CustomFieldDefinition> customFieldDefinitions;
  private LocalDate foundingDate;
  private String registrationNo;
  private String code;
  private City city;
  private EmployerType employerType;

  private Collection<FirstInstalmentSchedule> firstInstalmentSchedules;

  public Employer() {}

  // version and orgVersion are primitive ints, so they can never be null and orgVersion alone
  // never causes a party to be built; the party appears only when orgId, orgName or
  // orgRegistrationNumber is non-null.
  public Employer(Long id, int version, Industry industry, int employeeCount, DateTime fromDate,
                  Long orgId, int orgVersion, String orgName, String orgRegistrationNumber) {
    setId(id);
    setVersion(version);
    setIndustry(industry);
    setEmployeeCount(employeeCount);
    setFromDate(fromDate);
    setFromDate(fromDate);
    if (orgId != null || orgName != null || orgRegistrationNumber != null) {
      Organisation org = new Organisation();
      org.setId(orgId);
      org.setVersion(orgVersion);
      org.setName(orgName);
      org.setRegistrationNumber(orgRegistrationNumber);
      setParty(org);
    }
  }

  // Same as the constructor above plus the labour environment; this only fills the inverse side,
  // since LabourEnvironment.employer owns the one-to-one.
  public Employer(Long id, int version, Industry industry, int employeeCount, DateTime fromDate,
                  LabourEnvironment labourEnvironment,
                  Long orgId, int orgVersion, String orgName, String orgRegistrationNumber) {
    setId(id);
    setVersion(version);
    setIndustry(industry);
    setEmployeeCount(employeeCount);
    setFromDate(fromDate);
    setFromDate(fromDate);
    setLabourEnvironment(labourEnvironment);
    if (orgId != null || orgName != null || orgRegistrationNumber != null) {
      Organisation org = new Organisation();
      org.setId(orgId);
      org.setVersion(orgVersion);
      org.setName(orgName);
      org.setRegistrationNumber(orgRegistrationNumber);
      setParty(org);
    }
  }

  // Minimal form: industry, employee count and from-date stay unset, and the party is attached
  // when orgId or orgName is non-null.
  public Employer(Long id, int version, Long orgId, int orgVersion, String orgName) {
    setId(id);
    setVersion(version);
    if (orgId != null || orgName != null) {
      Organisation org = new Organisation();
      org.setId(orgId);
      org.setVersion(orgVersion);
      org.setName(orgName);
      setParty(org);
    }
  }

  @Basic
  @Column(name = "employee_count")
  public Integer getEmployeeCount() {
    return employeeCount;
  }

  public void setEmployeeCount(Integer employeeCount) {
    this.employeeCount = employeeCount;
  }

  // Lazy and nullable, so industry may be null or an uninitialised proxy that needs an open
  // session to read.
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "industry_id", referencedColumnName = "id", nullable = true)
  public Industry getIndustry() {
    return industry;
  }

  public void setIndustry(Industry industry) {
    this.industry = industry;
  }

  // Inverse side of CustomFieldDefinition.employer, so adding to this collection alone stores no
  // link. With emp_deletedCustomField enabled, a row whose deleted column is 'true' is left out,
  // while null or 'false' is kept.
  @OneToMany(mappedBy = "employer", fetch = FetchType.LAZY)
  @Filter(name = "emp_deletedCustomField", condition = "(deleted is null or deleted != 'true')")
  public Collection<CustomFieldDefinition> getCustomFieldDefinitions() {
    return customFieldDefinitions;
  }

  public void setCustomFieldDefinitions(Collection<CustomFieldDefinition>
                                            customFieldDefinitions) {
    this.customFieldDefinitions = customFieldDefinitions;
  }

  // Inverse one-to-one owned by LabourEnvironment.employer; CascadeType.ALL makes persist, merge
  // and remove on this employer apply to its labour environment as well.
  @OneToOne(mappedBy = "employer", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
  public LabourEnvironment getLabourEnvironment() {
    return labourEnvironment;
  }

  public void setLabourEnvironment(LabourEnvironment labourEnvironment) {
    this.labourEnvironment = labourEnvironment;
  }

  // Same soft-delete rule as the custom fields, applied only when the deleted_payslip filter is
  // enabled.
  @Filter(name = "deleted_payslip", condition = "(deleted is null or deleted != 'true')")
  @OneToMany(mappedBy = "employer", fetch = FetchType.LAZY)
  public Collection<PayslipLineItemDefinition> getPayslipLineItemDefinitions() {
    return payslipLineItemDefinitions;
  }

  public void setPayslipLineItemDefinitions(Collection<PayslipLineItemDefinition>
                                                payslipLineItemDefinitions) {
    this.payslipLineItemDefinitions = payslipLineItemDefinitions;
  }

  // Lazy and unfiltered, so every linked salary scale is returned.
  @OneToMany(mappedBy = "employer", fetch = FetchType.LAZY)
  public Collection<SalaryScale> getSalaryScales() {
    return salaryScales;
  }

  public void setSalaryScales(Collection<SalaryScale> salaryScales) {
    this.salaryScales = salaryScales;
  }

  // Boxed Boolean with no default, so null stays distinct from false.
  @Column(name = "separate_paypoint")
  public Boolean getSeparatePaypoint() {
    return separatePaypoint;
  }

  public void setSeparatePaypoint(Boolean separatePaypoint) {
    this.separatePaypoint = separatePaypoint;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "region_id", referencedColumnName = "id")
  public Region getRegion() {
    return region;
  }

  public void setRegion(Region region) {
    this.region = region;
  }

  // No referencedColumnName is given, so city_id and, below, employer_type_id join to the target's
  // primary key.
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "city_id")
  public City getCity() {
    return city;
  }

  public void setCity(City city) {
    this.city = city;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "employer_type_id")
  public EmployerType getEmployerType() {
    return employerType;
  }

  public void setEmployerType(EmployerType employerType) {
    this.employerType = employerType;
  }

  // Converted through the PersistentLocalDate type named by string; moving or renaming that class
  // breaks this mapping when Hibernate starts.
  @Column(name = "founding_date")
  @Basic
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getFoundingDate() {
    return foundingDate;
  }

  public void setFoundingDate(LocalDate foundingDate) {
    this.foundingDate = foundingDate;
  }

  // Stored apart from the registration number the constructors place on the Organisation party;
  // nothing here keeps the two equal.
  @Column(name = "registration_no")
  public String getRegistrationNo() {
    return registrationNo;
  }

  public void setRegistrationNo(String registrationNo) {
    this.registrationNo = registrationNo;
  }

  @Column(name = "code")
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  // Null becomes true, so after this setter runs the field is never null; setEnabled(null) leaves
  // the employer enabled.
  public void setEnabled(Boolean enabled) {
    this.enabled = enabled == null ? true : enabled;
  }

  // Lazy, unfiltered inverse side of FirstInstalmentSchedule.employer.
  @OneToMany(mappedBy = "employer", fetch = FetchType.LAZY)
  public Collection<FirstInstalmentSchedule> getFirstInstalmentSchedules() {
    return firstInstalmentSchedules;
  }

  public void setFirstInstalmentSchedules(Collection<FirstInstalmentSchedule>
                                              firstInstalmentSchedules) {
    this.firstInstalmentSchedules = firstInstalmentSchedules;
  }
}
