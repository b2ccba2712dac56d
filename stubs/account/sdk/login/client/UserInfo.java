// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.login.client;

public final class UserInfo {
   private final String firstName;
   private final String lastName;
   private final String alias;
   private final String gender;
   private final String errorCode;
   private final boolean success;

   UserInfo(String firstName, String lastName, String alias, String gender, String errorCode, boolean success) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.alias = alias;
      this.gender = gender;
      this.errorCode = errorCode;
      this.success = success;
   }

   public String getFirstName() {
      return firstName;
   }

   public String getLastName() {
      return lastName;
   }

   public String getAlias() {
      return alias;
   }

   public String getGender() {
      return gender;
   }

   public String getErrorCode() {
      return errorCode;
   }

   public boolean isSuccess() {
      return success;
   }
}
