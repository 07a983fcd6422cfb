package com.evlelia.flexifin.common.domain;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

/**
 * Base of the versioned entities: id, optimistic-lock version and who modified it last. A null version
 * marks a new entity; Hibernate starts it at 0.
 */
@MappedSuperclass
public abstract class AbstractEntity extends AbstractIdEntity {

	private static final long serialVersionUID = 1L;

	private Integer version;
	private String modifiedBy;

	@Version
	@Column(name = "version")
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	@Column(name = "modified_by")
	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/** The values of this entity, for {@link #eqns(Object[], Object...)}. */
	protected static Object[] my(Object... values) {
		return values;
	}

	/** Null-safe, element-wise equality of this entity's values and the other's. */
	protected static boolean eqns(Object[] mine, Object... theirs) {
		return Arrays.equals(mine, theirs);
	}

	/** Hash code of the given values, consistent with {@link #eqns(Object[], Object...)}. */
	protected static int hasher(Object... values) {
		return Arrays.hashCode(values);
	}

}
