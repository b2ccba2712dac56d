// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

/** An account's profile; the error code is null on success. */
public final class UserInfo {
   /** The phone or email bound to the account. */
   public static final class BindInfo {
      private final String name;

      BindInfo(String name) {
         this.name = name;
      }

      public String getName() {
         return name;
      }
   }

   private final String userName;
   private final boolean verified;
   private final BindInfo bindInfo;
   private final String errorCode;

   UserInfo(String userName, boolean verified, BindInfo bindInfo, String errorCode) {
      this.userName = userName;
      this.verified = verified;
      this.bindInfo = bindInfo;
      this.errorCode = errorCode;
   }

   public String getUserName() {
      return userName;
   }

   public boolean isVerified() {
      return verified;
   }

   public BindInfo getBindInfo() {
      return bindInfo;
   }

   public String getErrorCode() {
      return errorCode;
   }
}
