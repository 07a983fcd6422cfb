/*
 * Looks up users and usernames through HQL on the current Hibernate session, either by exact
 * username or by the roles and permissions linked to a user. Only the username lookup filters out
 * disabled and expired users; the permission and role queries return users whatever their enabled
 * flag or toDate.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.User;

import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDAO extends GenericMasterdataDAOImpl<User, Long> {

  private Logger log = LoggerFactory.getLogger(this.getClass());

  @Override
  public Class<User> getEntityClass() {
    return User.class;
  }

  /**
   * Returns the one enabled user with this username whose toDate is unset or later than the
   * current time. uniqueResult gives null when nothing matches and throws if more than one row
   * matches.
   */
  public User findByUsername(String username) {
    Query q = getSession()
            .createQuery("from User u where u.username = :username and u.userEnabled = true and (u.toDate is null or u.toDate > :now)");
    q.setParameter("username", username);
    q.setParameter("now", new DateTime());
    User user = (User) q.uniqueResult();
    return user;
  }
  
  @SuppressWarnings("unchecked")
  public List<String> findByPermission(String permission){
    // distinct collapses a user reached through several roles granting the same permission into
    // one username.
    return getSession().createQuery("select distinct u.username from User u inner join u.roles r inner join r.permissions p where p.name = :permission")
          .setString("permission", permission)
          .list();
  }
  
  @SuppressWarnings("unchecked")
  public List<String> findByPermissions(Set<String> permissions){
    // A user holding several of the requested permissions still appears once because of distinct.
    return getSession().createQuery("select distinct u.username from User u inner join u.roles r inner join r.permissions p where p.name in (:permissions)")
          .setParameterList("permissions", permissions)
          .list();  
  }
  
  @SuppressWarnings("unchecked")
  public List<User> findUsersByPermission(String permission) {
    // Without distinct, a user is returned once per role that grants the permission, so the list
    // can hold the same user more than once.
    return getSession().createQuery("select u from User u inner join u.roles r inner join r.permissions p where p.name = :permission")
            .setString("permission", permission)
            .list();
  }
  
  @SuppressWarnings("unchecked")
  public List<User> findUsersByRole(String userRole) {
    // Unlike findByUsername, no enabled or toDate check is applied here.
    return getSession().createQuery("select u from User u inner join u.roles r where r.name = :userRole")
            .setString("userRole", userRole)
            .list();
  }
}
