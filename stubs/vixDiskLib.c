/*
 * Stand-in for VMware's libvixDiskLib, which no registry serves: it serves local disks as
 * plain files of 512-byte sectors, for the functions that the Java binding calls. No vSphere
 * server, transport or disk format beyond that. Built into libvixDiskLib.so by the pom.
 */
#include <errno.h>
#include <fcntl.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define SECTOR 512
#define FLAG_OPEN_READ_ONLY 4

typedef uint64_t VixError;
enum { VIX_OK, VIX_E_INVALID_ARG, VIX_E_FILE_NOT_FOUND, VIX_E_FILE_ALREADY_EXISTS,
       VIX_E_FILE_ACCESS_ERROR, VIX_E_FILE_READ_ONLY, VIX_E_DISK_OUTOFRANGE, VIX_E_DISK_INVALID };
static const char *errorNames[] = { "VIX_OK", "VIX_E_INVALID_ARG", "VIX_E_FILE_NOT_FOUND",
       "VIX_E_FILE_ALREADY_EXISTS", "VIX_E_FILE_ACCESS_ERROR", "VIX_E_FILE_READ_ONLY",
       "VIX_E_DISK_OUTOFRANGE", "VIX_E_DISK_INVALID" };

typedef void (*LogFunc)(const char *fmt, va_list args);
typedef int (*ProgressFunc)(void *progressData, int percentCompleted);
typedef struct { int diskType; int adapterType; uint16_t hwVersion; uint64_t capacity; } CreateParams;
typedef struct { int readOnly; } Connection;
typedef struct { int fd; int readOnly; } Disk;

static LogFunc logFunc, warnFunc, panicFunc;

static void report(LogFunc f, const char *fmt, ...)
{
   va_list args;
   if (!f) return;
   va_start(args, fmt);
   f(fmt, args);
   va_end(args);
}

static VixError fromErrno(void)
{
   return errno == ENOENT ? VIX_E_FILE_NOT_FOUND
        : errno == EEXIST ? VIX_E_FILE_ALREADY_EXISTS : VIX_E_FILE_ACCESS_ERROR;
}

static VixError done(ProgressFunc progress, void *data)
{
   if (progress) progress(data, 100);
   return VIX_OK;
}

VixError VixDiskLib_InitEx(uint32_t major, uint32_t minor, LogFunc log, LogFunc warn,
                           LogFunc panic, const char *libDir, const char *configFile)
{
   char msg[80];
   logFunc = log; warnFunc = warn; panicFunc = panic;
   snprintf(msg, sizeof msg, "VixDiskLib stand-in initialised for version %u.%u\n", major, minor);
   report(logFunc, msg);
   return VIX_OK;
}

VixError VixDiskLib_Init(uint32_t major, uint32_t minor, LogFunc log, LogFunc warn,
                         LogFunc panic, const char *libDir)
{
   return VixDiskLib_InitEx(major, minor, log, warn, panic, libDir, NULL);
}

const char *VixDiskLib_ListTransportModes(void)
{
   return "file";
}

VixError VixDiskLib_ConnectEx(const void *params, int readOnly, const char *snapshotRef,
                              const char *transportModes, Connection **conn)
{
   if (!params || !conn) return VIX_E_INVALID_ARG;
   *conn = calloc(1, sizeof **conn);
   (*conn)->readOnly = readOnly;
   return VIX_OK;
}

VixError VixDiskLib_Connect(const void *params, Connection **conn)
{
   return VixDiskLib_ConnectEx(params, 0, NULL, NULL, conn);
}

VixError VixDiskLib_Disconnect(Connection *conn)
{
   if (!conn) return VIX_E_INVALID_ARG;
   free(conn);
   return VIX_OK;
}

VixError VixDiskLib_PrepareForAccess(const void *params, const char *identity)
{
   return params && identity ? VIX_OK : VIX_E_INVALID_ARG;
}

VixError VixDiskLib_EndAccess(const void *params, const char *identity)
{
   return VixDiskLib_PrepareForAccess(params, identity);
}

VixError VixDiskLib_Create(Connection *conn, const char *path, const CreateParams *params,
                           ProgressFunc progress, void *data)
{
   int fd;
   if (!conn || !path || !params) return VIX_E_INVALID_ARG;
   if ((fd = open(path, O_WRONLY | O_CREAT | O_EXCL, 0644)) < 0) return fromErrno();
   if (ftruncate(fd, params->capacity * SECTOR) < 0) {
      VixError err = fromErrno();
      close(fd);
      unlink(path);
      return err;
   }
   close(fd);
   return done(progress, data);
}

VixError VixDiskLib_Open(Connection *conn, const char *path, uint32_t flags, Disk **disk)
{
   int readOnly, fd;
   if (!conn || !path || !disk) return VIX_E_INVALID_ARG;
   readOnly = conn->readOnly || (flags & FLAG_OPEN_READ_ONLY);
   if ((fd = open(path, readOnly ? O_RDONLY : O_RDWR)) < 0) return fromErrno();
   *disk = malloc(sizeof **disk);
   (*disk)->fd = fd;
   (*disk)->readOnly = readOnly;
   return VIX_OK;
}

VixError VixDiskLib_Close(Disk *disk)
{
   if (!disk) return VIX_E_INVALID_ARG;
   close(disk->fd);
   free(disk);
   return VIX_OK;
}

static VixError transfer(Disk *disk, uint64_t start, uint64_t count, uint8_t *buf, int writing)
{
   struct stat st;
   size_t len = count * SECTOR;
   ssize_t n;
   if (!disk || !buf) return VIX_E_INVALID_ARG;
   if (writing && disk->readOnly) return VIX_E_FILE_READ_ONLY;
   if (fstat(disk->fd, &st) < 0) return fromErrno();
   if (start + count > (uint64_t)st.st_size / SECTOR) return VIX_E_DISK_OUTOFRANGE;
   n = writing ? pwrite(disk->fd, buf, len, start * SECTOR) : pread(disk->fd, buf, len, start * SECTOR);
   return n == (ssize_t)len ? VIX_OK : VIX_E_FILE_ACCESS_ERROR;
}

VixError VixDiskLib_Read(Disk *disk, uint64_t start, uint64_t count, uint8_t *buf)
{
   return transfer(disk, start, count, buf, 0);
}

VixError VixDiskLib_Write(Disk *disk, uint64_t start, uint64_t count, const uint8_t *buf)
{
   return transfer(disk, start, count, (uint8_t *)buf, 1);
}

VixError VixDiskLib_Grow(Connection *conn, const char *path, uint64_t capacity, int updateGeometry,
                         ProgressFunc progress, void *data)
{
   struct stat st;
   if (!conn || !path) return VIX_E_INVALID_ARG;
   if (stat(path, &st) < 0) return fromErrno();
   if (capacity * SECTOR < (uint64_t)st.st_size) return VIX_E_INVALID_ARG;
   if (truncate(path, capacity * SECTOR) < 0) return fromErrno();
   return done(progress, data);
}

VixError VixDiskLib_CheckRepair(Connection *conn, const char *path, int repair)
{
   struct stat st;
   if (!conn || !path) return VIX_E_INVALID_ARG;
   if (stat(path, &st) < 0) return fromErrno();
   if (st.st_size % SECTOR == 0) return VIX_OK;
   if (!repair) return VIX_E_DISK_INVALID;
   return truncate(path, (st.st_size / SECTOR + 1) * SECTOR) < 0 ? fromErrno() : VIX_OK;
}

VixError VixDiskLib_Unlink(Connection *conn, const char *path)
{
   if (!conn || !path) return VIX_E_INVALID_ARG;
   return unlink(path) < 0 ? fromErrno() : VIX_OK;
}

VixError VixDiskLib_Rename(const char *src, const char *dst)
{
   if (!src || !dst) return VIX_E_INVALID_ARG;
   return rename(src, dst) < 0 ? fromErrno() : VIX_OK;
}

VixError VixDiskLib_Clone(Connection *dstConn, const char *dstPath, Connection *srcConn,
                          const char *srcPath, const CreateParams *params, ProgressFunc progress,
                          void *data, int overWrite)
{
   char buf[64 * SECTOR];
   ssize_t n = 0;
   int src, dst;
   if (!dstConn || !dstPath || !srcConn || !srcPath) return VIX_E_INVALID_ARG;
   if ((src = open(srcPath, O_RDONLY)) < 0) return fromErrno();
   if ((dst = open(dstPath, O_WRONLY | O_CREAT | (overWrite ? O_TRUNC : O_EXCL), 0644)) < 0) {
      VixError err = fromErrno();
      close(src);
      return err;
   }
   while ((n = read(src, buf, sizeof buf)) > 0 && write(dst, buf, n) == n) {
   }
   close(src);
   close(dst);
   return n == 0 ? done(progress, data) : VIX_E_FILE_ACCESS_ERROR;
}

/* A plain file has nothing to reclaim or reorder: both succeed on a disk open for writing. */
VixError VixDiskLib_Shrink(Disk *disk, ProgressFunc progress, void *data)
{
   if (!disk) return VIX_E_INVALID_ARG;
   return disk->readOnly ? VIX_E_FILE_READ_ONLY : done(progress, data);
}

VixError VixDiskLib_Defragment(Disk *disk, ProgressFunc progress, void *data)
{
   return VixDiskLib_Shrink(disk, progress, data);
}

char *VixDiskLib_GetErrorText(VixError err, const char *locale)
{
   char text[40];
   if (err < sizeof errorNames / sizeof *errorNames) return strdup(errorNames[err]);
   snprintf(text, sizeof text, "VIX_E_UNKNOWN (%llu)", (unsigned long long)err);
   return strdup(text);
}

void VixDiskLib_FreeErrorText(char *text)
{
   free(text);
}
