// Part of the local server stand-in (see LocalServer): the Google OAuth token endpoint.
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * oauth2/v4/token: an auth code (issued once by {@link #issueAuthCode}, as Google's sign-in does when a user picks an
 * account) is exchanged once for an access token and a refresh token; a refresh token gets a new access token. Unknown
 * codes and refresh tokens are refused.
 */
public final class GoogleRoutes {
   /** Lifetime of an access token, in seconds. */
   static final long EXPIRES_IN = 3600;

   /** What a code or a refresh token was granted for. */
   private static final class Grant {
      final String account;
      final String scope;

      Grant(String account, String scope) {
         this.account = account;
         this.scope = scope;
      }
   }

   private static final Map<String, Grant> codes = new ConcurrentHashMap<>();
   private static final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
   private static final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

   private GoogleRoutes() {
   }

   static void install(LocalServer server) {
      server.route("oauth2/v4/token", GoogleRoutes::token);
   }

   /** The account chooser's part: a one-time auth code for this account and these scopes (space-separated). */
   public static String issueAuthCode(String accountId, String scope) {
      String code = "4/" + UUID.randomUUID();
      codes.put(code, new Grant(accountId, scope));
      return code;
   }

   /** Whether the token endpoint issued this access token (the Photos routes check the Bearer token with it). */
   static boolean isAccessToken(String token) {
      return token != null && accessTokens.contains(token);
   }

   private static LocalServer.Response token(LocalServer.Request request) throws Exception {
      if (!"POST".equals(request.method)) {
         return LocalServer.Response.error(405, "POST only");
      }
      Map<String, String> form = form(request.text());
      if (form.get("client_id") == null || form.get("client_secret") == null) {
         return LocalServer.Response.error(401, "invalid_client");
      }
      String grantType = String.valueOf(form.get("grant_type"));
      Map<String, Object> answer = new LinkedHashMap<>();
      Grant grant;
      if (grantType.equals("authorization_code")) {
         grant = form.get("code") == null ? null : codes.remove(form.get("code"));
         if (grant == null) {
            return LocalServer.Response.error(400, "invalid_grant: unknown code");
         }
         String refreshToken = "1//" + UUID.randomUUID();
         refreshTokens.put(refreshToken, grant);
         answer.put("access_token", newAccessToken());
         answer.put("expires_in", EXPIRES_IN);
         answer.put("refresh_token", refreshToken);
         answer.put("id_token", "id." + grant.account);
      } else if (grantType.equals("refresh_token")) {
         grant = form.get("refresh_token") == null ? null : refreshTokens.get(form.get("refresh_token"));
         if (grant == null) {
            return LocalServer.Response.error(400, "invalid_grant: unknown refresh token");
         }
         answer.put("access_token", newAccessToken());
         answer.put("expires_in", EXPIRES_IN);
      } else {
         return LocalServer.Response.error(400, "unsupported_grant_type");
      }
      answer.put("scope", grant.scope);
      answer.put("token_type", "Bearer");
      return LocalServer.Response.json(answer);
   }

   private static String newAccessToken() {
      String token = "ya29." + UUID.randomUUID();
      accessTokens.add(token);
      return token;
   }

   private static Map<String, String> form(String body) {
      Map<String, String> form = new LinkedHashMap<>();
      for (String pair : body.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                  URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
         }
      }
      return form;
   }
}
