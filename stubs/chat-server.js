// Stand-in for the room's chat server, an outside server. Run: node stubs/chat-server.js [port]
const net = require('net');
const readline = require('readline');

const clients = new Set();
const forbiddenUntil = new Map();
let everyoneForbiddenUntil = 0;
let lastId = 0;

const send = (sockets, request, messageType) =>
  sockets.forEach((socket) => socket.write(JSON.stringify({ ...request, messageType }) + '\n'));

const server = net.createServer((socket) => {
  clients.add(socket);
  socket.on('error', () => {}).on('close', () => clients.delete(socket));
  readline.createInterface({ input: socket }).on('line', (line) => {
    const request = JSON.parse(line);
    const now = Date.now();
    switch (request.messageType) {
      case 'message_send':
        if (forbiddenUntil.get(request.from?.number) > now || everyoneForbiddenUntil > now) return;
        return send(clients, { ...request, id: String(++lastId) }, 'message_receive');
      case 'message_revoke':
        send([socket], request, 'message_revoke_res');
        return send(clients, request, 'message_revoke');
      case 'message_forbid':
        return forbiddenUntil.set(request.to.number, now + request.duration * 1000);
      case 'message_forbid_all':
        return (everyoneForbiddenUntil = request.status === 1 ? now + request.duration * 1000 : 0);
      case 'message_translate':
        send([socket], { ...request, result: `[${request.toLang}] ${request.content}` }, 'message_translate_res');
    }
  });
});
server.listen(Number(process.argv[2]) || 0, '127.0.0.1', () => console.log(server.address().port));
