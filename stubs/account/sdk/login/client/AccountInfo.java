// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.login.client;

/** The signed-in account as getAccountInfo answers it; an empty user id comes with an error message. */
public final class AccountInfo {
   private final String userId;
   private final String userName;
   private final boolean binded;
   private final boolean verified;
   private final String phoneNumber;
   private final String errorMessage;

   AccountInfo(String userId, String userName, boolean binded, boolean verified, String phoneNumber, String errorMessage) {
      this.userId = userId;
      this.userName = userName;
      this.binded = binded;
      this.verified = verified;
      this.phoneNumber = phoneNumber;
      this.errorMessage = errorMessage;
   }

   public String getUserId() {
      return userId;
   }

   public String getUserName() {
      return userName;
   }

   public boolean isBinded() {
      return binded;
   }

   public boolean isVerified() {
      return verified;
   }

   public String getPhoneNumber() {
      return phoneNumber;
   }

   public String getErrorMessage() {
      return errorMessage;
   }
}
