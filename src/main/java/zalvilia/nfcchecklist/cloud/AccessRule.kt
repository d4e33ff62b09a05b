package zalvilia.nfcchecklist.cloud

/**
 * Declares no members, so an instance carries only its type.
 */
class AccessRule
